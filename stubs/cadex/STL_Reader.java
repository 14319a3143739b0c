// Stand-in for the CAD exchange SDK's STL reader (cadex, served by no registry): the SDK is absent, it reads nothing.
package cadex;

public class STL_Reader {
}
