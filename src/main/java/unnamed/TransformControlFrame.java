/*
 * A Swing window that moves a target's node with sliders, and carries that movement on to the
 * node's child configurations. The constructor builds nested panels, adds one slider for each
 * enabled and visible slider spec, and adds a time slider when the target has an anchor. It ends
 * by calling resetSliders, which centres every slider and calls applyTransform. applyTransform
 * projects the shared offset through the current converter, composes a Transform with the time and
 * origin fields, and applies it to the node. It then calls applyToChildren, which recurses through
 * the child configurations. The listeners attached to the sliders are given this frame.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import error.Matrix4;
import Config2.Point32;
import Config2.Transform;
import Config2.Vector3;

public class TransformControlFrame
extends JFrame
{

	/**
	 * mainPanel is the content pane and holds timePanel, which in turn holds the button, slider
	 * and time-slider panels.
	 */
	private JPanel mainPanel;
	private JPanel timePanel;
	private JPanel buttonPanel;
	private JPanel sliderPanel;
	private JPanel timeSliderPanel;

	Project view;
	Config3 target;
	/**
	 * Zeroed by resetSliders and projected by applyTransform into the translation part of the
	 * composed transform.
	 */
	Vector3 offset = new Vector3();
	/**
	 * Set to a slider's start midpoint by createSlider when the spec label matches the
	 * corresponding labels entry.
	 */
	double xValue = 0., yValue = 0., zValue = 0.;
	Vector3 origin = GeometryUtil.createOrigin();
	double time = 0.;
	double sizeValue = 0., spreadValue = 0., countValue = 0.;

	/**
	 * A slider stays null when its spec is disabled or hidden, or, for the time slider, when the
	 * target has no anchor, so resetSliders checks each one.
	 */
	private JSlider xSlider, ySlider, zSlider, pitchSlider, rollSlider, yawSlider, timeSlider;

	/**
	 * Thirty-three strings filled by the static block below and indexed everywhere for captions
	 * and MigLayout constraints.
	 */
	private static final String[] labels;

	// decodes the encoded UI strings
	static
	{
		String[] decoded = new String[33];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 5;
		int position = -1;
		int seed = 59;
		boolean lastPart = false;

		while (true)
		{
			position++;
			// The chunk starts one character past position, because the character at position
			// holds this chunk's length.
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				// The mask cycles through seven values by character index and is XORed with the
				// block's seed before being applied to the character.
				switch (index % 7)
				{
				case 0:
					mask = 88;
					break;
				case 1:
					mask = 12;
					break;
				case 2:
					mask = 44;
					break;
				case 3:
					mask = 107;
					break;
				case 4:
					mask = 92;
					break;
				case 5:
					mask = 87;
					break;
				default:
					mask = 68;
					break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ mask));
				index++;
			}
			while (index < chars.length);
			// Entries are stored in decode order, so the index used elsewhere is the position of
			// the chunk in the data.
			decoded[count++] = new String(chars).intern();

			position += chunkLength;
			if (position < dataLength)
			{
				// The character itself, read as a number, gives the length of the next chunk.
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastPart)
			{
				break;
			}

			// second encoded block
			lastPart = true;
			data = "";
			dataLength = data.length();
			chunkLength = 10;
			position = -1;
			seed = 120;
		}
		labels = decoded;
	}

	public TransformControlFrame( MainFrame4 host, Config3 target )
	{

		// With no target the frame is returned with no content and no settings.
		if (target == null)
		{
			return;
		}

		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 700, 300);
		setPreferredSize(new Dimension(700,700));

		mainPanel = new JPanel();
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(mainPanel);
		mainPanel.setLayout(new MigLayout("", labels[32] , labels[19]));

		setAlwaysOnTop( true );

		view = host.getController();
		this.target = target;
		final Document2 node = target.getNode();
		// A missing node leaves the frame with only the empty main panel.
		if (node == null)
		{
			return;
		}
		if ( this.target == null )
		{
			return;
		}

		timePanel = new JPanel();
		timePanel.setLayout( new MigLayout("", labels[1], labels[5]) );
		mainPanel.add(timePanel, labels[4]);

		buttonPanel = new JPanel();
		buttonPanel.setLayout( new MigLayout("", labels[1], labels[11]) );
		buttonPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED,
				Color.DARK_GRAY, null),
				labels[25], 2/*CENTER*/, TitledBorder.TOP, null, null));
		timePanel.add( buttonPanel, labels[24]);

		JLabel label = new JLabel( labels[15] );
		buttonPanel.add( label, labels[18]);
		JLabel label1 = new JLabel( node.getLabel() );
		buttonPanel.add( label1, labels[8]);

		JButton button1 = new JButton( labels[30] );
		// Applies an identity transform to the node with the node's own properties, then hands the
		// node to MainFrame4.routeEvent.
		button1.addActionListener( ( ActionEvent e )->
		{
			Transform transform = new Transform();
			transform.setIdentity();
			node.apply( transform, node.getProperties(), true, true, true);

			MainFrame4.routeEvent(node);
		});
		buttonPanel.add( button1, labels[2]);

		JButton button2 = new JButton( labels[26] );
		button2.addActionListener( ( ActionEvent e )->
		{
			resetSliders();
		});
		buttonPanel.add( button2, labels[28]);

		sliderPanel = new JPanel();
		sliderPanel.setLayout( new MigLayout("", labels[1], labels[11]));
		sliderPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED,
				Color.DARK_GRAY, null),
				labels[12], 2/*CENTER*/, TitledBorder.TOP, null, null));
		timePanel.add( sliderPanel, labels[22]);

		SlotSet xSpec = this.target.getSliderSpecs().xSpec;
		SlotSet ySpec = this.target.getSliderSpecs().ySpec;
		SlotSet zSpec = this.target.getSliderSpecs().zSpec;
		SlotSet pitchSpec = this.target.getSliderSpecs().pitchSpec;
		SlotSet rollSpec = this.target.getSliderSpecs().rollSpec;
		SlotSet yawSpec = this.target.getSliderSpecs().yawSpec;

		// The shared counter gives each created slider its own row. A skipped spec does not
		// advance it, so if ySpec is hidden then x takes row 0 and z takes row 1.
		Counter count = new Counter(0);
		xSlider = createSlider( xSpec, count );
		ySlider = createSlider( ySpec, count );
		zSlider = createSlider( zSpec, count );

		pitchSlider = createSlider( pitchSpec, count );
		rollSlider = createSlider( rollSpec, count );
		yawSlider = createSlider( yawSpec, count );

		timeSliderPanel = new JPanel();
		timeSliderPanel.setLayout( new MigLayout("", labels[1], labels[11]) );
		timeSliderPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED,
				Color.DARK_GRAY, null),
				labels[10], 2/*CENTER*/, TitledBorder.TOP, null, null));
		timePanel.add( timeSliderPanel, labels[17]);

		// time slider
		if (this.target.getAnchor() != null )
		{
			PropertyMap p = this.target.getProperties();
			this.target.applyProperties(p);
			timeSlider = createTimeSlider();
		}

		this.target.refresh();
		if (this.target.getAnchor() != null )
		{
			this.target.commit();
		}

		// Runs last, so the first applyTransform sees every slider that was created.
		resetSliders();
	}

	@Deprecated
	private void resetSliders()
	{
		offset.set( 0.f, 0.f, 0.f );
		time = 0.f;
		if (xSlider != null )
		{
			// Integer midpoint, for example min -100 and max 100 give 0, and min 0 and max 5 give
			// 2. A changed value fires the slider's change listeners.
			xSlider.setValue( (xSlider.getMaximum() + xSlider.getMinimum()) / 2 );
		}
		if (ySlider != null )
		{
			ySlider.setValue( (ySlider.getMaximum() + ySlider.getMinimum()) / 2 );
		}
		if (zSlider != null )
		{
			zSlider.setValue( (zSlider.getMaximum() + zSlider.getMinimum()) / 2 );
		}
		if (pitchSlider != null )
		{
			pitchSlider.setValue( (pitchSlider.getMaximum() + pitchSlider.getMinimum()) / 2 );
		}
		if (rollSlider != null )
		{
			rollSlider.setValue( (rollSlider.getMaximum() + rollSlider.getMinimum()) / 2 );
		}
		if (yawSlider != null )
		{
			yawSlider.setValue( (yawSlider.getMaximum() + yawSlider.getMinimum()) / 2 );
		}
		if (timeSlider != null)
		{
			timeSlider.setValue( 0 );
		}
		// Animates and takes the target's properties rather than the node's.
		applyTransform( true, true );
	}

	private JSlider createTimeSlider()
	{
		JSlider jslider = null;

		//	 time
		JLabel label = new JLabel( labels[20] );
		timeSliderPanel.add(label, labels[24] );

		long start = target.getStartTime().getTimeInMillis();
		long end = target.getEndTime().getTimeInMillis();
		// The range is counted in whole seconds, for example 90500 ms between start and end gives
		// a slider running from 0 to 90.
		long delta = ( end - start ) / 1000;

		jslider = new JSlider( JSlider.HORIZONTAL, 0, (int) delta, 0 );
		jslider.addChangeListener(
				new SeekSliderListener(
						this,
						start
						) );

		// The cast comes before the division, so 90 seconds gives a major tick every 9.
		jslider.setMajorTickSpacing( (int) delta / 10 );
		jslider.setPaintTicks( true );
		jslider.setPaintLabels( true );

		timeSliderPanel.add( jslider, labels[13] );

		return jslider;
	}

	@Deprecated
	private JSlider createSlider( SlotSet spec, Counter counter )
	{
		JSlider slider = null;
		if (spec.enabled && spec.visible)
		{
			JLabel	label = new JLabel( spec.label );
			// The label and the slider built below use the same counter value in their
			// constraints, which puts them on the same row.
			sliderPanel.add( label, labels[9] + counter.getValue() + labels[23]);

			// The sum is truncated before the integer division, for example min -10 and max 25
			// give 15 / 2 = 7.
			int value = (int) (spec.min + spec.max) / 2;

			slider = new JSlider( JSlider.HORIZONTAL, (int) spec.min, (int) spec.max, value );

			// Each check is independent, and a label that matches none of them leaves every value
			// field unchanged.
			if (spec.label.equals( labels[21] ) )
			{
				xValue = value;
			}

			if (spec.label.equals( labels[7] ) )
			{
				yValue = value;
			}

			if (spec.label.equals( labels[29] ) )
			{
				zValue = value;
			}

			if (spec.label.equals( labels[27] ) )
			{
				sizeValue = value;
			}

			if (spec.label.equals( labels[31] ))
			{
				spreadValue = value;
			}

			if (spec.label.equals( labels[16] ))
			{
				countValue = value;
			}

			slider.addChangeListener(
					new SliderChangeListener(
							this,
							value,
							spec
					) );

			slider.setMajorTickSpacing( (int) spec.tickSpacing );
			slider.setPaintTicks( true );
			slider.setPaintLabels( true );

			sliderPanel.add( slider, labels[3] + counter.getValue() + labels[0] );

			// Advanced only when a slider was actually created.
			counter.setValue( counter.getValue() + 1 );
		}

		return slider;
	}

	@Deprecated
	void applyTransform(boolean animate, boolean useNewProperties )
	{
		// The converter comes from the current AppContext3 on each call.
		Converter converter = AppContext3.getCurrent().getConverter();

		Vector3	mv = converter.project(offset, true);

		// scalefactor
		Vector3 scale = converter.project( new Vector3( 1.0, 1.0, 1.0 ), true );

		// absolute values invert negative values
		scale.x = Math.abs( scale.x );
		scale.y = Math.abs( scale.y );
		scale.z = Math.abs( scale.z );

		Object pivot = null;

		Matrix4 localMatrix = new Matrix4();

		localMatrix.setIdentity();

		// The m03, m13 and m23 entries come from a matrix just set to identity.
		Transform transform = Clipboard2.compose( mv.x,  mv.y, mv.z,
									time,
									origin.x, origin.y, origin.z,
									localMatrix.m03, localMatrix.m13, localMatrix.m23,
									scale.x, scale.y, scale.z
									);

		Document2 node = target.getNode();
		// Nothing is applied when the node is missing, even though the transform has already been
		// composed.
		if (node == null)
		{
			return;
		}

		PropertyMap t = null;
		// True takes the target's properties and false takes the node's current ones.
		if( useNewProperties )
		{
			t = target.getProperties();
		}
		else
		{
			t = node.getProperties();
		}

		// apply
		node.apply( transform, t, true, animate, true );

		// temp transform with pivot
		Transform pivotTransform = new Transform( Config3.resolve( t, node ) );

		applyToChildren( target,
				transform,
				pivotTransform,
				animate );

		return;
	}

	// Propagates the transform to the children of the target, recursively.
	@Deprecated
	private void applyToChildren( Config3 target,
			Transform delta,
			Transform pivot,
			boolean animate )
	{
		ArrayList<Config3> children = target.getChildren();
		// A null or empty child list ends the recursion.
		if (children != null && children.size() > 0)
		{
			Builder parentLayout = target.getNode().getLayout();

			Transform temp = new Transform();

			for( Config3 child : children )
			{
				int	childIndex	= 0;
				// Only the first constraint of each child is consulted.
				Constraint2 constraint = child.getConstraints().get( childIndex );

				boolean locked = constraint.isLocked();
				Document2 childNode = child.getNode();

				if( locked )
				{
					// no allowed offset distance
					Point32 o = childNode.getLayout().getOffset();
					// A locked child whose layout offset lies more than 0.1 from the parent layout
					// is skipped entirely while BookingFrame has a shared instance.
					if (parentLayout.distance(o.x, o.y, o.z) > 0.1 && BookingFrame.getShared() != null )
					{
						continue;
					}

					// message
					if( constraint.isLocked() )
					{
						if (javax.swing.JOptionPane.showConfirmDialog(
								this,
								labels[6],
								labels[14],
								javax.swing.JOptionPane.YES_NO_OPTION) == javax.swing.JOptionPane.YES_OPTION )
						{
							constraint.setLocked( false );
						}
					}
				}

				// temp is shared by all children of this call, so it is reset for each child.
				temp.setIdentity();

				PropertyMap properties = childNode.getProperties();
				Transform pivotTransform = new Transform( Config3.resolve( properties, childNode ) );

				// temp takes pivot, then delta, then the inverted pivot, in that order.
				temp.mul( pivot );
				temp.mul( delta );

				// make inverse
				Transform invPivot = new Transform( pivot );
				invPivot.invert();

				if( invPivot != null )
				{
					temp.mul( invPivot );
				}

				// The recursion receives temp before this child's own pivot is added, so
				// grandchildren get the pivot-wrapped delta together with the unchanged parent
				// pivot.
				applyToChildren( child,
					temp,
					pivot,
					animate );

				temp.mul( pivotTransform );
				// The child's pivot is multiplied in only after the recursion, just before the
				// child node is applied.
				childNode.apply( temp,
						properties,
						animate, true );
			}
		}
	}

}
