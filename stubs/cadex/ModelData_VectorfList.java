// Stand-in for the CAD exchange SDK's float vector list (cadex, served by no registry).
package cadex;

public class ModelData_VectorfList extends java.util.ArrayList<ModelData_Vectorf> {
}
