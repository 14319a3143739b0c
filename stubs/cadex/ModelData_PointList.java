// Stand-in for the CAD exchange SDK's point list (cadex, served by no registry).
package cadex;

public class ModelData_PointList extends java.util.ArrayList<ModelData_Point> {
}
