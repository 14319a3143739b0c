/*
 * Reads a line-based project file into a list of PageEntry objects and saves the list back in the
 * same key/value layout. Each line is split by a separator from the decoded `strings` table; the
 * key picks an image line, a position line or a flag line. loadPages hands the list to
 * rebuildTree, which feeds BrowserTree and a TreeTable2. Opening a tree node calls showPage, which
 * loads and rescales the image into the viewer and titleHolder, so both must be set first.
 * saveAndExit keeps the old file under a new name, writes the pages and ends the process.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;

import unnamed.PointF;
import error.SizeF;

public class PageEditor implements Listener
{	
	public ArrayList<PageEntry> pages = null;
	public ImagePanel viewer = null;
	public BrowserTree controller = null;
	public TreeTable2 treeTable = null;
	
	/** Cur viewed page */
	public PageEntry currentPage = null;
	
	public String filePath = null;	//path of the project file
	/**
	 * Set by setFilePath to the file's directory, then strings[2], then the file name.
	 */
	public String derivedPath = null;
	
	private double scale = 10000; //width pages are scaled to for display
	
	/**
	 * Needed by showPage on both the success and the error path, so it must be assigned before any
	 * page is shown.
	 */
	public SideDockable titleHolder = null;
	
	public PageEditor()
	{
		pages = new ArrayList<PageEntry>();		
		controller = new BrowserTree(this);	
		// Swaps the static shared array when an AppState exists; loadPages, savePages and
		// rebuildTree branch on whether that array is null.
		if(AppState.getInstance() != null) setSharedStrings(new String[1]);
	}
	
	public void setFilePath(String fp, boolean loadpages)
	{
		this.filePath = fp;
		
		//derived path: the prefix is put in front of the file name
		int last = filePath.replace("", "").lastIndexOf("");
		// Splits the path at `last` into a directory part and a file-name part.
		String dirname = filePath.substring(0,last+1);
		String oldname = filePath.substring(last+1);
		derivedPath = dirname + strings[2] + oldname;
		
		if(loadpages) loadPages(filePath, false);
	}
	
	public void loadPages(String fname, boolean loadCrops)
	{
		String[] shared = getSharedStrings();
		// The list is replaced before reading, so after a failed read it keeps only the entries
		// parsed up to the failure.
		pages = new ArrayList<PageEntry>();
		
		try
		{
			String tmp = "";			
			if(loadCrops)
			{
				File fff = new File(fname);
				tmp = fff.getParent().replace("", "");
				tmp+="";
			}
			
			FileReader fr = new FileReader(fname);
			BufferedReader br = new BufferedReader(fr);
			String ts = null;
			
			PageEntry curPage = null;
			int ppidx = 0;
			while((ts = br.readLine()) != null)
			{
				String[] sarr = ts.split(strings[10]);
				// Lines without a separator, and lines whose key matches none of the three known
				// keys, are ignored.
				if(sarr.length <= 1) continue;	
				
				String key = sarr[0];
				String value = sarr[1].trim();
				
				//0 = page image, 1 = position, 2 = scaling flag
				int kind;
				if(key.equals(strings[13])) kind = 0;
				else if(key.equals(strings[16])) kind = 1;
				else if(key.equals(strings[21])) kind = 2;
				else continue;
				
				if(kind == 0)
				{
					curPage = new PageEntry();	
					pages.add(curPage);
					
					curPage.imagePath = value;
					
					// The size comes from the image file on disk, unscaled; showPage later
					// overwrites it with the scaled size.
					Dimension mDim = ImageUtil.getImageSize(curPage.imagePath);
					curPage.size = new SizeF(mDim.width,mDim.height);
					
					//short name derived from the image path
					int idx = curPage.imagePath.lastIndexOf("");
					curPage.name = curPage.imagePath.substring(idx+1);
					
					idx = curPage.name.lastIndexOf("");
					curPage.name = curPage.name.substring(0,idx);
					
					int pagenum = pages.size();
					// The label numbers pages by load order, so the third image line gives
					// strings[0] followed by 3.
					curPage.label = strings[0]+pagenum;
					// While the shared array is set, these continues end each kind's handling
					// before the later blocks.
					if(shared != null) continue;
				}
				
				if(kind <= 1)
				{
					//two coordinates separated by a space
					String[] posArr = value.split(" ");
					// A value with fewer than two space-separated tokens throws here, and a
					// position line before any image line leaves curPage null; either way the
					// outer catch ends the whole load.
					float x = Float.parseFloat(posArr[0].trim());
					float y = Float.parseFloat(posArr[1].trim());
					
					curPage.holder = new ImageHolder(null);
					curPage.holder.setPosition(new PointF(x,y));					
					if(shared != null) continue;
				}
				
				if(value.equals(""))
				{
					curPage.simpleScaling = true;					
				}					
			}			
			br.close();	br = null;
			fr.close();	fr = null;
		}
		catch(Exception e) {Log.logger.debug(Log.stackTrace(e));} 
		
		// Runs even after a failed read, so the tree always shows whatever was loaded.
		rebuildTree(pages);
	}
	
	public void savePages(String flength)
	{
		String[] sa = getSharedStrings();
		
		FileWriter fw = null; PrintWriter pw = null;
		try
		{
			// The parameter is the output path; if the file cannot be opened the error is logged
			// and nothing is written.
			fw = new FileWriter(flength);
			pw = new PrintWriter(fw);			
		}
	    catch(IOException e) {Log.logger.debug(Log.stackTrace(e));}    
        if(pw == null) return;
        
        Iterator<PageEntry> iterator = pages.iterator();
        //without shared strings the first entry is taken before checking that one exists
        boolean checkNext = sa != null;
        while(!checkNext || iterator.hasNext())
        {
        	checkNext = true;
        	PageEntry pe = iterator.next();
        	String tmp = pe.imagePath;	//tex is name itself
    		pw.println(strings[9]+tmp);
    		
    		//pos
    		if(pe.holder!=null&&pe.holder.getPosition()!=null)
    		{
    			PointF v3 = pe.holder.getPosition();
    			tmp = v3.x+" "+v3.y;
    			pw.println(strings[26]+tmp);
    			
    			// Ratio of x to the stored width, e.g. x 500 with width 1000 writes 0.5; a zero
    			// width gives Infinity or NaN under float division instead of an exception.
    			float paramToRallyUnits = v3.x / pe.size.x;
    			pw.println(strings[24]+paramToRallyUnits);
    		}
    		
    		if(pe.simpleScaling) {pw.println(strings[8]);}
    		
    		// Prints a newline plus a line separator, leaving a blank line between entries.
    		pw.println("\n");
        }
        
        //closure------
		pw.close();
		try {fw.close(); fw = null; pw = null;}
	    catch(IOException e) {Log.logger.debug(Log.stackTrace(e));}    
	}
	
	/* (non-Javadoc)
	 * @see unnamed.Listener#onTreeEvent(unnamed.Event2)
	 */
	@Override
	public void onTreeEvent(Event2 event)
	{
		PropertyMap map = event.getProperties();
		ImagePanel source = (ImagePanel)map.get(strings[12]);
		PointF pos = (PointF)map.get(strings[1]);
		// Prints the position taken from the event's property map; a value of another type under
		// either key fails the cast.
		System.out.println(strings[18]+pos);
	}
		
	public void openFromEvent(Node2 node, boolean atMouse)
	{	
		PageEntry entry = node.getEntry();		
		// The atMouse flag plays no part; the node's page is always shown highlighted.
		showPage(entry, true);
	}
	
	public void showPage(PageEntry pe, boolean highlight)
	{
		// Set before loading, so it changes even when the image cannot be read.
		currentPage = pe;
		String fullpath = "";
		try
		{
			fullpath = pe.imagePath;
			titleHolder.setTitleText(strings[23]+fullpath);
			
			BufferedImage origImgTmp = ImageIO.read(new File(fullpath));	
			// Rescales to a width of `scale`: a 2000x3000 image gives scaleRate 0.2, nw 10000 and
			// nh 15000.
			double scaleRate = origImgTmp.getWidth() / scale;
			int nw = (int)(origImgTmp.getWidth() / scaleRate);
			int nh = (int)(origImgTmp.getHeight() / scaleRate);
			BufferedImage origImg = ImageUtil.resize(origImgTmp, nw, nh);
			origImgTmp = null;
		
			viewer.setImage(origImg);
			if(pe.holder == null)
			{
				pe.holder = new ImageHolder(origImg);
				if(origImg != null) pe.holder.setPosition(new PointF(origImg.getWidth()/2, origImg.getHeight()/2));
			}
			// After this, size holds the scaled dimensions, which changes the ratio savePages
			// writes for this page.
			if(origImg != null) pe.size = new SizeF(origImg.getWidth(), origImg.getHeight());
			viewer.setHolder(0, pe.holder, highlight);
		}
		catch(Exception e)
		{
			// Any failure, including ImageIO.read returning null for an unreadable format, lands
			// here and clears the viewer.
			System.out.println(strings[3]+fullpath);
			viewer.setImage(null);
			titleHolder.setTitleText(strings[17]+fullpath+strings[14]);
		}		
	
	}
	
	public void rebuildTree(ArrayList<PageEntry> newModel)
	{
		controller.setPages(newModel);
		
		String[] visibleColumns = new String[]{strings[11],strings[15],strings[5]};
		String[] hiddenColumns = new String[]{strings[6],strings[7],strings[22]};		
		
		RecordTree rt = controller.getRecordTree();
		String[] shared = getSharedStrings();
	    final PageTreeModel mModel = new PageTreeModel(rt,Arrays.asList(visibleColumns), Arrays.asList(hiddenColumns));
	    
	    // A fresh model and listener are built on every call.
	    mModel.addTreeModelListener(new TreeListener());
	    
	    // Only the first call creates and configures the table and links it back to the
	    // controller; later calls just swap in the new model.
	    if(treeTable == null)
		{
	    	int rowheight = 20;
	    	
	    	PropertyMap rowmap = new PropertyMap();
	    	PropertyMap cellmap = new PropertyMap();
	    	rowmap.put(strings[27], cellmap);
	    	
	    	List<String> colsVector = new ArrayList<String>();
	    	colsVector.add(strings[19]);
	    	ColumnSpec colSpec = new ColumnSpec(null, rowmap, colsVector, strings[25], 500);
	    	
			treeTable = new TreeTable2(this,mModel,colSpec,rowheight);
			treeTable.setSortable(true);
			treeTable.setAutoResizeMode(TreeTable2.AUTO_RESIZE_OFF);
			
			//dual connection
			controller.setTreeTable(treeTable);
			// On first creation the model is set here only when no shared array exists, and the
			// shared array is then replaced.
			if(shared==null)
			{
				AppState.setSharedStrings(new String[5]);
				treeTable.setTreeTableModel(mModel);
			}
		}
		else
		{
			treeTable.setTreeTableModel(mModel);
		}
		
		treeTable.getColumnModel().getColumn(0).setPreferredWidth(80);
		treeTable.getColumnModel().getColumn(1).setPreferredWidth(150);
		treeTable.getColumnModel().getColumn(2).setPreferredWidth(100);
	}
		
	public void saveAndExit()
	{
		try
        {
			String saveNewName = filePath + strings[20];
			try
			{
				// Moves the current file to a backup name, replacing an older backup; if the move
				// fails it is logged and saving still goes ahead.
				Files.move(Paths.get(filePath), Paths.get(saveNewName), StandardCopyOption.REPLACE_EXISTING);
			}
			catch(IOException ioe){ Log.logger.debug(strings[4]); }  
			          	
			savePages(filePath);
			Log.shutdown();
        }
        finally
        {
        	// Runs even when saving throws, so the process always exits with status 0.
        	System.exit(0);
        }	
	}
	
	public static void setSharedStrings(String[] sharedStrings) {
		PageEditor.sharedStrings = sharedStrings;
	}

	public static String[] getSharedStrings() {
		return sharedStrings;
	}

	/**
	 * Static array shared by every instance; the constructor, rebuildTree, the static initializer
	 * and ProgressLogger all replace it.
	 */
	private static String[] sharedStrings=null;
	
	private static final String[] strings;
	
	static {
		// Fills the 28-entry `strings` table in two passes over encoded data, the first with parts
		// of length 4 and key 95, the second with length 18 and key 78.
		String[] decoded = new String[28];
		int count = 0;
		setSharedStrings(new String[3]);
		String data = "";
		int length = "".length();
		int partLength = 4;
		int key = 95;
		boolean lastPart = false;
		int pos = -1;
		
		while (true)
		{
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int charIndex = 0;
			do
			{
				int mask;
				// Each character is XORed with key ^ mask, where the mask cycles through seven
				// constants by position within the part.
				switch (charIndex % 7) {
				case 0:
					mask = 50;
					break;
				case 1:
					mask = 100;
					break;
				case 2:
					mask = 9;
					break;
				case 3:
					mask = 125;
					break;
				case 4:
					mask = 5;
					break;
				case 5:
					mask = 2;
					break;
				default:
					mask = 13;
					break;
				}
				chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
				charIndex++;
			}
			while (charIndex < chars.length);
			
			decoded[count++] = new String(chars).intern();
			
			// The character after each part gives the next part's length; pos++ at the loop top
			// skips it, so a 4-long part at 0 means the length is read at 4 and the next part
			// starts at 5.
			pos += partLength;
			if (pos < length)
			{
				//each part is preceded by its length
				partLength = data.charAt(pos);
				continue;
			}
			if (lastPart) break;
			
			data = "";
			length = "".length();
			partLength = 18;
			pos = -1;
			key = 78;
			lastPart = true;
		}
		
		strings = decoded;
	}
}
