/*
 * Loads a text list of pages that each name a source and target with a left and a right image,
 * attaches saved mark points from a companion file, shows the pages in a tree table, and displays
 * one page's two images with a mark on each. open derives the companion path and can start
 * loadList, which parses entries and then calls loadPoints before showPages, so loaded marks exist
 * before anything is displayed. selectNode and processPages both go through showPage, which fills
 * the two panels and creates centred default marks. saveMarked and saveDetails write the in-memory
 * entries back out, and current is scratch state that most methods reassign.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

public class PhotoBrowser implements Listener
{

	/**
	 * Replaced wholesale by each loadList call, so earlier references to the old list stop seeing
	 * new entries.
	 */
	public ArrayList<PageEntry> pages = null;

	/**
	 * Neither panel nor either title is assigned in this class; they must be set before showPage
	 * runs.
	 */
	public ImagePanel leftImage = null;
	public ImagePanel rightImage = null;
	
	public BrowserTree tree = null;
	public TreeTable2 table = null;
	
	/**
	 * Cursor shared by loadList, loadPoints, showPage and processPages; after any of them its
	 * value is whatever that method last left.
	 */
	public PageEntry current = null;
	public String currentPath = null;
	/**
	 * Derived by open and read by loadList when it calls loadPoints, so open has to run before
	 * loadList.
	 */
	public String listPath = null;
	
	public SideDockable leftTitle = null;
	public SideDockable rightTitle = null;
	
	/**
	 * Text table for delimiters, category keys, labels and messages; code uses entries only by
	 * index.
	 */
	private static final String[] STRINGS;
	
	static
	{
		// Filled in two runs into one 48-slot table: the second unpack starts at the index the
		// first one returns, so its pieces follow the first run's directly.
		String[] table = new String[48];
		int count = unpack("", 18, 49, table, 0);
		unpack("", 14, 25, table, count);
		STRINGS = table;
	}
	
	// split a blob into length-prefixed pieces and unmask each one
	private static int unpack(String blob, int firstLength, int key, String[] table, int count)
	{
		int[] mask = {70, 99, 38, 57, 49, 77, 24};
		int pos = 0;
		int len = firstLength;
		
		// Each character is XORed with key XOR the seven-entry mask cycled by position, so the
		// eighth character reuses mask entry 0. After a piece, the next blob character is taken as
		// the following piece's length and skipped; the return value is the next free table index.
		for (;;)
		{
			char[] chars = blob.substring(pos, pos + len).toCharArray();
			
			int i = 0;
			do
			{
				chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
				i++;
			}
			while (i < chars.length);
			
			table[count++] = new String(chars).intern();
			
			pos += len;
			if (pos >= blob.length())
				return count;
			
			len = blob.charAt(pos);
			pos++;
		}
	}
	
	public PhotoBrowser()
	{
		pages = new ArrayList<PageEntry>();
		
		tree = new BrowserTree(this);
	}
	
	public void open(String path, boolean b, boolean local)
	{
		currentPath = path;
		
		// find containing directory
		int last = currentPath.replace("", "").lastIndexOf("");
		// The directory part keeps its trailing separator, so listPath stays in the same directory
		// with a fixed prefix put before the file name.
		String dir = currentPath.substring(0, last + 1);
		String name = currentPath.substring(last + 1);
		listPath = dir + STRINGS[15] + name;
		
		if (b)
			loadList(currentPath, local);
	}
	
	
	// loadList
	// 
	// read a list of image files and fill our tree...
	// 
	public void loadList(String path, boolean useLocalPath)
	{
		Preference3[] p = ImagePanel.getPreferences();
		
		pages = new ArrayList<PageEntry>();
		
		for (;;)
		{
			try
			{
				String base = "";
				
				// With useLocalPath, every path read from the list is made relative to the list
				// file's own directory.
				if (useLocalPath)
				{
					File f = new File(path);
					base = f.getParent().replace("", "") + "";
				}
				
				
				FileReader in = new FileReader(path);
				BufferedReader bin = new BufferedReader( in);

				String s = "";
				
				current = null;
				
				String category = "";
					
				for (;;)
				{
					s = bin.readLine();
					
					if (s == null)
					{
						if (current != null)
							PageEntries.finish(current);
						break;
					}
				
					// Lines that do not split into at least two parts are skipped; val[0] picks
					// the field and val[1] holds its path.
					String[] val = s.split(STRINGS[11]);
					
					if (val.length > 1)
					{
						category = val[0];
						String file = val[1];
					
						// A source line opens a new entry and finishes the previous one, so it
						// must come before that entry's other lines, which all dereference
						// current.
						if (category.equals(STRINGS[46]))
						{
							if (current != null)
								PageEntries.finish(current);
							
							current = new PageEntry();
							pages.add(current);
							
							// make absolute
							current.sourcePath = file.trim();
							current.sourcePath = base + current.sourcePath;
							
							File f = new File(current.sourcePath);
							current.sourceDir = f.getParent();
						}
						else if (category.equals(STRINGS[0]))
						{
							current.targetPath = file.trim();
							// make absolute
							current.targetPath = base + current.targetPath;
							
							// The name is the part between the last separator and the last
							// extension dot of the target path.
							int b = current.targetPath.lastIndexOf("");
							current.name = current.targetPath.substring(b + 1);
							int e = current.name.lastIndexOf("");
							current.name = current.name.substring(0, e);
							
							// create index label
							current.label = STRINGS[8] + pages.size();
							
							File g = new File(current.targetPath);
							current.targetDir = g.getParent();
						}
						else if (category.equals(STRINGS[3]))
						{
							// Resolved against sourceDir, so the source line must come before the
							// left-image line.
							current.leftImagePath = current.sourceDir + "" + file.trim();
							current.leftImagePath = current.leftImagePath.replace("", "");
						}
						else if (category.equals(STRINGS[28]))
						{
							// Resolved against targetDir, so the target line must come before the
							// right-image line.
							current.rightImagePath = current.targetDir +  "" + file.trim();
							
							File bmap = new File(current.rightImagePath);
							bmap.exists();
						}
					}
				}
				 
				bin.close();
				bin = null;
				in.close();
				in = null;
				
				break;
			}
			catch (Exception e)
			{ 
				Log.logger.debug(Log.describe(e));
				
				JOptionPane.showMessageDialog(null, STRINGS[9] + path + STRINGS[27] + Log.describe(e), STRINGS[34], JOptionPane.ERROR_MESSAGE);
				
				return;
			}
		}
	
		loadPoints(listPath);

		showPages(pages);
	}


	public void loadPoints(String path)
	{
		Preference3[] p = ImagePanel.getPreferences();
		
		for (;;)
		{
			try
			{
				// check for existence
				File f = new File(path);
				
				// A missing points file is not an error: no entry gets marked and no points are
				// set.
				if (f.exists() == false)
				{ // can't find points file
					Log.logger.debug(STRINGS[42] + path);
					
					return;
				}
					
				FileReader in = new FileReader(path);
				BufferedReader bin = new BufferedReader( in);

				String s = "";
				
				current = null;
				
				while ((s = bin.readLine()) != null)
				{
					String file = null;
					PointF leftPoint = null, rightPoint = null;
					
					// Lines carrying the separator hold a file plus two "x y" float pairs; other
					// lines are a bare file name with no points.
					if (s.contains(""))
					{
						String[] tkn = s.split("");
					
						file = tkn[0].trim();
					
						String leftPair = tkn[1];
						
						// split in space
						String[] c = leftPair.split(" ");
						
						float x = Float.parseFloat(c[0].trim());
						float y = Float.parseFloat(c[1].trim());
						
						leftPoint = new PointF(x, y);
						
						String rightPair = tkn[2];
						
						c = rightPair.split(" ");
						
						x = Float.parseFloat(c[0].trim());
						y = Float.parseFloat(c[1].trim());
						
						rightPoint = new PointF(x, y);
						

					}
					else
					{ // does not contain
						file = s.trim();
					}
					
	
					// Blank lines are skipped; both names are normalized the same way before
					// comparing.
					if (!file.equals(""))
					{
						String base = file.replace("", "");
						base = base.replace(STRINGS[2], "");
						
						int idx = base.indexOf(STRINGS[16]);
						if (idx > -1)
						{
							base = base.substring(idx + 10);
						}

						// scan page entry list for names
						current = null;
						
						// Comparison ignores case, and the first matching entry wins; lines
						// matching no entry are ignored.
						for (PageEntry entry : pages)
						{
							String cmpr = entry.targetPath.replace("", "");
							cmpr = cmpr.replace(STRINGS[31], "");
							
							idx = cmpr.indexOf(STRINGS[23]);
							if (idx > -1)
							{
								cmpr = cmpr.substring(idx + 10);
							}
							
							
							if (cmpr.equalsIgnoreCase(base))
							{
								current = entry;
								break;
							}
						}
						
						if (current != null)
						{
							current.marked = true; // select to be saved out as new mark list
							
							// Points are set only when both pairs were parsed. The holders get no
							// image, and showPage keeps them because it replaces only null marks.
							if (leftPoint != null && rightPoint != null)
							{
								current.leftMark = new ImageHolder(null);
								current.leftMark.setPoint(leftPoint);
								
								current.rightMark = new ImageHolder(null);
								current.rightMark.setPoint(rightPoint);
							}
						}
					}
				
	
				}
				 
				bin.close();
				bin = null;
				in.close();
				in = null;
				
				break;
			}
			catch (Exception e)
			{ 
				// A malformed number stops reading here, keeping the marks and points from earlier
				// lines.
				Log.logger.debug(Log.describe(e));
				
				return;
			}
		}
	}
	
	
	
	public void saveMarked(String path)
	{
		Preference3[] p = ImagePanel.getPreferences();
	
		for (;;)
		{
			// If the file cannot be opened, the failure is logged and nothing is written.
			PrintWriter out = null;
			try
			{
				FileWriter fw = new FileWriter(path);
				out = new PrintWriter(fw);
			}
			catch (IOException e)
			{
				Log.logger.debug(Log.describe(e));
				out = null;
			}
			
			if (out != null)
			{
				for (PageEntry entry : pages)
				{
					if (entry.marked)
					{
						// create entry line
						String entryOut = entry.targetPath;
						
						String left = null;
						String right = null;
						
						if (entry.leftMark != null)
						{
							if (entry.leftMark.getPoint() != null)
							{
								PointF p1 = entry.leftMark.getPoint();
								
								left = p1.x + " " + p1.y;
							}
						}
						
						if (entry.rightMark != null)
						{
							if (entry.rightMark.getPoint() != null)
							{
								PointF p1 = entry.rightMark.getPoint();
								
								right = p1.x + " " + p1.y;
							}
						}
						
						if (left != null && right != null)
						{
							entryOut += "" + left + "" + right;
						}
							
						out.println(entryOut);
					}
				}
						
				// close
				out.close();
			}
			
			break;
		}
	}
	
	
	public void saveDetails(String path)
	{
		Preference3[] p = ImagePanel.getPreferences();
		
		PrintWriter out = null;
		for (;;)
		{
			try
			{
				FileWriter fw = new FileWriter(path);
				out = new PrintWriter(fw);
			}
			catch (IOException e)
			{
				Log.logger.debug(Log.describe(e));
				out = null;
			}
			
			if (out != null)
			{
				for (PageEntry entry : pages)
				{
					// Each entry gives four labelled lines and, if marked, one more; a null path
					// prints as the text "null".
					out.println(STRINGS[20] + entry.sourcePath);
					out.println(STRINGS[29] + entry.leftImagePath);
					
					out.println(STRINGS[1] + entry.targetPath);
					out.println(STRINGS[12] + entry.rightImagePath);
					
					if (entry.marked)
						out.println(STRINGS[6]);
					
					// println of a newline leaves two empty lines between entries.
					out.println("\n");
				}
					
				// close
				out.close();
			}
			
			break;
		}
	}
	
	
	
	
	public void showPages(ArrayList<PageEntry> pages)
	{
		// The tree gets the list first, because the model is built from its root.
		tree.setPages(pages);
		
		Preference3[] pref = ImagePanel.getPreferences();
		
		String[] columns = new String[] {STRINGS[22], STRINGS[10], STRINGS[14]};
        String[] columnTTips = new String[] {STRINGS[40], STRINGS[19], STRINGS[17]};
		
		  // create the model
        final PageTreeModel treeTableModel = new PageTreeModel(tree.getRoot(), Arrays.asList(columns), Arrays.asList(columnTTips));
		
	    treeTableModel.addTreeModelListener(new TreeListener());
			

        // The first call builds the table with a 20-row column spec, sorting and fixed widths,
        // with auto-resize off (0), and registers it with the tree; later calls only swap in the
        // new model.
        if (table == null)
        {
			// make new table
			int numRows = 20;

		    
		    PropertyBag properties = new PropertyBag();
		    PropertyBag defaultProperties = new PropertyBag();
			properties.put(STRINGS[37], defaultProperties);
		    List<String> selectorOptions = new ArrayList<String>();
		    selectorOptions.add(STRINGS[21]);
		    ColumnSpec spec = new ColumnSpec(null, properties, selectorOptions,
		                              STRINGS[4], 500);
		    
	        table = new TreeTable2(this, treeTableModel, spec, numRows);

	       
	        table.setSortable(true);
	        
	        table.getColumnModel().getColumn(0).setPreferredWidth(80);
			table.getColumnModel().getColumn(1).setPreferredWidth(150);
			table.getColumnModel().getColumn(2).setPreferredWidth(100);
			table.setAutoResizeMode(0);
			
			tree.setTable(table);
			
        }
        else
        {
        	// put model into existing table
            table.setTreeTableModel(treeTableModel);
        	
	        table.getColumnModel().getColumn(0).setPreferredWidth(80);
	        table.getColumnModel().getColumn(2).setPreferredWidth(100);
	        table.getColumnModel().getColumn(2).setPreferredWidth(100);
        }
	}
	
	
	public void selectNode(Node2 n, boolean autoSelect)
	{
		// The node's entry is always shown with clear set to true.
		PageEntry entry = n.getEntry();
		
		boolean clear = true;
		showPage(entry, clear);
	}
	
	public void showPage(PageEntry entry, boolean clear)
	{
		Preference3[] p = ImagePanel.getPreferences();
		
		String path = "";
		
		// current always becomes the shown entry, which processPages relies on when it calls
		// current.update().
		current = entry;
		
		// left side
		for (;;)
		{
			BufferedImage img = null;
			
			try
			{
				path = entry.leftImagePath;
				
				// set title header from path
				String stag = STRINGS[26];
				
				// When the marker is found, the title is cut from a fixed offset after it: the
				// description ends one character before the second marker and the tag begins four
				// characters after it. Any failure in this block lands in the catch.
				int idx = path.indexOf(stag);
				if (idx > -1)
				{
					String title = path.substring(idx + 9);
					
					int tidx = title.indexOf(STRINGS[38]);
					
					String desc = title.substring(0, tidx - 1);
					String tag = title.substring(tidx + 4);
					
					leftTitle.setTitleText(STRINGS[47] + desc + STRINGS[35] + tag + "");
				}
				
				
				img = ImageIO.read(new File(path));
				
				// set on view
				leftImage.setImage(img);
				
				
				// A first view puts the mark at the image centre with integer division: 801 by 600
				// gives 400, 300.
				if (entry.leftMark == null)
				{
					entry.leftMark = new ImageHolder(img);
					entry.leftMark.setPoint(new PointF(img.getWidth() / 2, img.getHeight() / 2));
				}
				
				// get sizes
				if (img != null)
					entry.leftSize = new SizeF(img.getWidth(), img.getHeight());
				else
					Log.logger.error(STRINGS[5] + path);
				
				// draw overlays
				leftImage.showMark(0, entry.leftMark, clear);
			}
			catch (Exception e)
			{
				// Any failure clears the panel and sets an error title naming the path.
				Log.logger.error(STRINGS[7] + path);
				
				// set on view
				leftImage.setImage((BufferedImage) null);
				
				leftTitle.setTitleText(STRINGS[36] + path + STRINGS[30]);
			}
			
			break;
		}
		
		
		
		// right side
		for (;;)
		{
			BufferedImage img = null;
			
			try
			{	
				path = entry.rightImagePath;
				
				// set title header from path
				String stag = STRINGS[39];
				
				int idx = path.indexOf(stag);
				if (idx > -1)
				{
					String title = path.substring(idx + 9);
					
					int tidx = title.indexOf(STRINGS[18]);
					
					String desc = title.substring(0, tidx - 1);
					String tag = title.substring(tidx + 4);
					
					rightTitle.setTitleText(STRINGS[44] + desc + STRINGS[13] + tag + "");
				}
				
				img = ImageIO.read(new File(path));
				
				// set on view
				rightImage.setImage(img);
				
				// Unlike the left side, a null image here still gets a holder, but no point.
				if (entry.rightMark == null)
				{
					entry.rightMark = new ImageHolder(img);
					if (img != null)
						entry.rightMark.setPoint(new PointF(img.getWidth() / 2, img.getHeight() / 2));
				}
				
				// get sizes
				if (img != null)
					entry.rightSize = new SizeF(img.getWidth(), img.getHeight());
				
				// draw overlays
				rightImage.showMark(0, entry.rightMark, clear);
			}
			catch (Exception e)
			{
				
				Log.logger.error(STRINGS[24] + path);
				
				// set on view
				rightImage.setImage((BufferedImage) null);
				
				rightTitle.setTitleText(STRINGS[25] + path + STRINGS[33]);
			}
			
			break;
		}
	}
	
	
	/**
	 * Shows each entry with clear off and updates it, then returns to the first page with clear
	 * on; this needs at least one page, because get(0) throws on an empty list.
	 */
	public void processPages()
	{
		Preference3[] p = ImagePanel.getPreferences();
		
		for(PageEntry entry : pages)
		{
			// Null entries are logged and skipped, and the loop goes on.
			if (entry == null)
			{
				Log.logger.error(STRINGS[32]);
				continue;
			}
			
			
			boolean clear = false;
			
			showPage(entry, clear);
			
			current.update();
			
			current = null;
		}
		
		current = pages.get(0);
		
		showPage(current, true);
		
		Log.logger.info(STRINGS[45]);
	}
	


	/**
	 * The panel and point are fetched by key and cast, so values stored under those keys with
	 * other types throw ClassCastException.
	 */
	@Override
	public void onEvent(Event2 evt)
	{
		PropertyBag data = evt.getData();
		ImagePanel panel = (ImagePanel)data.get(STRINGS[41]);
		PointF point = (PointF)data.get(STRINGS[43]);
		
	}

}
