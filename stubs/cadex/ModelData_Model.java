// Stand-in for the CAD exchange SDK's model (cadex, served by no registry): the model a reader fills.
package cadex;

public class ModelData_Model {
}
