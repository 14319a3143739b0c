/*
 * Swing panel that embeds a CaptureSession view beneath a header of four buttons and forwards its
 * getters and setters to that view. Each button reports to actionPerformed, which picks an action
 * from the command string. The actions reset the view, center on the host's focused node, step the
 * host's size back and forth between bounds, or switch the host to fit mode. The static
 * stringTable is shared by every instance. While it is null, the switch cases fall through into
 * one another, and applyNode also runs its synchronous dispatch after the background one.
 */
package unnamed;

import annotations.NonNull;
import geometry.Vector33;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.Executors;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ZoomControlPanel extends JPanel implements ActionListener{
	private static final long serialVersionUID = 1L;

	@NonNull
	public CaptureSession getView(){return view;}
	public ViewCanvas getCanvas(){return view;}
	public void setLocked(boolean locked){view.setLockedState(locked);}
	public void setAutoFit(boolean fit){view.setAutoFitState(fit);}

	/**
	 * Scales the requested size by the view's display scale before drawing; with scale 2, a 100 by
	 * 50 request draws at 200 by 100.
	 */
	public void drawScaled(Vector33 transform,Anchor align,float width,float height){
		if(view == null)return;
		float scale = view.getDisplaySettings().getScale();
		view.draw(transform,align,width*scale,height*scale);
	}
	public void setRoot(CaptureSource root){view.setSource(root);}
	public CaptureSource getRoot(){return view.getSource();}
	public Element2 getItem(){return view.getSelectedItem();}
	public double getZoom(){return view.getZoomLevel();}
	public void setItem(Element2 item){view.setSelectedItem(item);}

	public void applyNode(Element2 node){
		final String[] table = getStringTable();
		if(view!=null){
			final Object result = host.getActionDispatcher().query(ActionKey.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, node);
			CompletionCallback callback = new CompletionCallback();
			callback.put(labels[8], view);
			callback.put(labels[31], node);
			// This is an identity comparison with the cached Boolean.FALSE, so only that boxed
			// instance selects the background dispatch on a new single-thread executor. Any other
			// result goes straight to the synchronous dispatch.
			if(result==Boolean.valueOf(false)){
				Executors.newSingleThreadExecutor().submit(() ->
					host.getActionDispatcher().dispatch(ActionKey.APPLY_NODE_IN_SITE_LEVEL_COMPONENT,callback));
				if(table!=null)
					return;
			}
			host.getActionDispatcher().dispatch(ActionKey.APPLY_NODE_IN_SITE_LEVEL_COMPONENT,callback);
		}
	}
	protected final CaptureSession view;
	private int buttonSize = 32;
	private int minSize = 200;
	private int maxSize = 400;
	/**
	 * Current side length sent to host.resizeTo. It starts equal to minSize, and sizeDelta is the
	 * signed step applied on each resize action.
	 */
	private int currentSize = 200;
	private int stepSize = 100;
	private int sizeDelta = 100;

	private CaptureSource host;
	private JPanel owner;

	public ZoomControlPanel(AppRegistry registry,Element2 item,CaptureSource host){super();
		final String[] table = getStringTable();
		this.view = new CaptureSession(registry,LayoutMode.AUTOMATIC,"");
		try{
			// The session registered here is a separate instance from view; view itself is
			// attached to the registry further down.
			registry.register(new CaptureSession(registry,LayoutMode.AUTOMATIC,""));
			view.getRenderer().initialize();
			view.open(item,null,null);
			// Without a host, fixed labels from the table are used for its name and description.
			String sn = host != null ? host.getDisplayName() : labels[39];
			String s = host != null ? host.getDescription() : labels[15];
			view.setPrimaryLabel(labels[10] + sn);
			view.setSecondaryLabel(labels[2] + s);
			view.setInteractive(true);
			registry.attach(view);
			this.host = host;
			this.owner = this;
			new Font(labels[21],Font.PLAIN, 3);
			setLayout(new BorderLayout());

			JPanel head = new JPanel();
			head.setLayout(new BorderLayout(0, 0));
			JPanel zoom = new JPanel();
			zoom.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));
			head.add(zoom,labels[27]);
			JPanel pan = new JPanel();
			pan.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 2));
			head.add(pan,labels[29]);

			List keys = ButtonFactory.listOf(registry.getShortcuts().lookup((Object) labels[26], labels[6]),
					registry.getShortcuts().lookup((Object) labels[13], labels[33]));
			JButton zoomIn = ButtonFactory.createButton(Messages.DEFAULT, keys,"",labels[1],null,
					new Messages(labels[30]),buttonSize);
			zoomIn.addMouseListener(new FirstButtonMouseListener(this));
			zoomIn.addActionListener(this);
			zoom.add(zoomIn);
			keys = ButtonFactory.listOf(registry.getShortcuts().lookup((Object) labels[34], labels[11]),
					registry.getShortcuts().lookup((Object) labels[4], labels[25]));
			JButton zoomOut = ButtonFactory.createButton(Messages.DEFAULT, keys,"",labels[28],null,
					new Messages(labels[24]),buttonSize);
			zoomOut.addMouseListener(new FirstButtonMouseListener(this));
			zoomOut.addActionListener(this);
			zoom.add(zoomOut);
			keys = ButtonFactory.listOf(registry.getShortcuts().lookup((Object) labels[20], labels[16]),
					registry.getShortcuts().lookup((Object) labels[9], labels[36]));
			JButton fit = ButtonFactory.createButton(Messages.DEFAULT, keys,"",labels[18],null,
					new Messages(labels[3]),buttonSize);
			fit.addMouseListener(new FirstButtonMouseListener(this));
			fit.addActionListener(this);
			pan.add(fit);
			keys = ButtonFactory.listOf(registry.getShortcuts().lookup((Object) labels[23], labels[38]),
					registry.getShortcuts().lookup((Object) labels[7], labels[17]));
			JButton hand = ButtonFactory.createButton(Messages.DEFAULT, keys,"",labels[35],null,
					new Messages(labels[19]),buttonSize);
			// Unlike the other three buttons, this one gets a PanHoverListener rather than a
			// FirstButtonMouseListener.
			hand.addMouseListener(new PanHoverListener(this));
			hand.addActionListener(this);
			pan.add(hand);

			add(head,labels[5]);
			add(view,labels[0]);
		}catch(Exception e){
			Log2.logger.error(ZoomControlPanel.labels[22]);
			Log2.logger.debug(Log2.stackTrace(e));
		}

		try{
			try{
				// When a Config instance exists, this replaces the shared table with a new
				// non-null array, which makes later actions break instead of falling through.
				if(Config.getInstance()!=null){setStringTable(new String[5]);}return;}
			catch(Exception e){throw unwrap(e);}
		}catch(Throwable undeclared){throw rethrow(undeclared);}
	}
	final void setHandCursor(){
		host.getCanvas().setCursor(new Cursor(Cursor.HAND_CURSOR));
	}
	final void setDefaultTool(){
		host.setToolMode(ToolMode.DEFAULT);
	}

	@Override public void actionPerformed(ActionEvent e){
		final String[] table = getStringTable();
		// Reads the host from view.getSource() on each event, shadowing the field of the same
		// name.
		final CaptureSource host = view.getSource();
		String name = e.getActionCommand();
		// an action falls through to the next one only while the string table is unset
		int action = name.equals(labels[37]) ? 0 : name.equals(labels[32]) ? 1
				: name.equals(labels[12]) ? 2 : name.equals(labels[14]) ? 3 : -1;
		// A command matching none of the four labels maps to -1 and does nothing.
		switch(action){
			case 0 :
				view.resetView();if(table!=null)break;
				Config.setStringTable(new String[2+1]);
			// Centering needs a host, an environment with a focused node, and a true result from
			// centerOn at the current zoom. Otherwise the method returns without revalidating or
			// repainting.
			case 1 : {if(host == null)return;
				Environment help = host.getCanvas().getEnvironment();
				if(help==null||help.getFocusedNode()==null||
						!view.centerOn(help.getFocusedNode().getPositionX(),help.getFocusedNode().getPositionY(),view.getZoomLevel()))return;
				revalidate();view.repaintView();
				if(table!=null)break;}
			case 2 :{if(host == null)return;
				// Makes the size bounce between minSize and maxSize: from 200 it goes to 300 and
				// then 400. The delta then flips to -100 for 300 and 200, and flips back at 200.
				if(currentSize >= maxSize){sizeDelta = - stepSize;
					if(table==null)
					if(currentSize <= minSize)sizeDelta = stepSize;}
				else if(currentSize <= minSize)sizeDelta = stepSize;
				currentSize += sizeDelta;
				host.resizeTo(currentSize,currentSize);
				this.revalidate();
				if(table!=null)break;}
			// Fit mode is enabled only when a host is present, but the command is logged and the
			// panel is revalidated either way.
			case 3 : Log2.logger.debug(name);
				if(host != null)host.setFitMode(true);
				this.revalidate();break;
		}
	}

	public static void setStringTable(String[] stringTable) {ZoomControlPanel.stringTable = stringTable;}
	public static String[] getStringTable() {return stringTable;}

	/**
	 * Shared by all instances; null means unset, in which case a matched action chains into the
	 * following cases.
	 */
	private static String[] stringTable;
	private static Exception unwrap(Exception e) {return e;}
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {throw(T)t;}

	private static final String[] labels;
	// decodes two blocks of length-prefixed, xor-encoded chunks into the label table
	static{
		String[] decoded = new String[40];
		// Runs at class initialisation, so the shared table is non-null before any instance
		// exists.
		setStringTable(new String[4]);
		int count = 0;
		String encVal = "";
		int strChunkSize = encVal.length();
		char chunkLength = 6;
		int pos = -1;
		int keyCode = 92;
		boolean lastBlock = false;
		while(true){
			pos++;
			char[]charArr = encVal.substring(pos,pos+chunkLength).toCharArray();
			int index = 0;
			do{
				int k;
				switch(index%7){
					case 0: k = 98;
						break;
					case 1: k = 65;
						break;
					case 2: k = 54;
						break;
					case 3: k = 98;break;
					case 4: k = 65;
						break;
					case 5: k = 80;break;
					default: k = 76;break;
				}
				charArr[index] = (char)(charArr[index] ^ (keyCode ^ k));
				index++;
			}while(index < charArr.length);
			decoded[count++] = new String(charArr).intern();
			pos+=chunkLength;
			if(pos < strChunkSize){chunkLength = encVal.charAt(pos);continue;}
			if(lastBlock)break;
			encVal = "";strChunkSize = encVal.length();chunkLength = 26;pos = -1;keyCode = 90;lastBlock = true;
		}
		labels = decoded;
	}

}
