// Stand-in for the CAD exchange SDK's Para reader (cadex, served by no registry): the SDK is absent, it reads nothing.
package cadex;

public class Para_Reader {
}
