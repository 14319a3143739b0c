// Stand-in for the CAD exchange SDK's IFC reader (cadex, served by no registry): the SDK is absent, it reads nothing.
package cadex;

public class IFC_Reader {
}
