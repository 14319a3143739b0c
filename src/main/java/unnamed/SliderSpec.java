package unnamed;

/** How a slider of an object's parameter is offered: its label, range and step, whether it is shown and used. */
public class SliderSpec {
	public String label = "";
	public double min;
	public double max = 100.0;
	public double step = 10.0;
	public double value;
	public boolean enabled = true;
	public boolean visible = true;
}
