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
import javax.swing.JTable;

import org.apache.logging.log4j.Logger;

import geometry.Bounds2;
import geometry.Point2;

public class ProjectModel implements Listener
{
	public ArrayList<PagePair> pages;
	public CanvasBase imageLeft;
	public CanvasBase imageRight;
	public PageManager treeModel;
	public TreeTable treeTable;
	public PagePair currentPage;
	public String projectPath;
	public String listPath;
	public SideDockable leftTitle;
	public SideDockable rightTitle;
	private static final String[] texts;
	
	static
	{
		// Decodes the text table: two packed blocks of length-prefixed chunks, each chunk XOR-masked
		String[] decoded = new String[48];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0002';
		int pos = -1;
		int key = 56;
		boolean lastBlock = false;
		while( true )
		{
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch( index % 7 )
				{
					case 0:
						mask = 42;
						break;
					case 1:
						mask = 69;
						break;
					case 2:
						mask = 76;
						break;
					case 3:
						mask = 57;
						break;
					case 4:
						mask = 76;
						break;
					case 5:
						mask = 34;
						break;
					default:
						mask = 98;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while( index < chars.length );
			decoded[count++] = new String(chars).intern();
			//
			if( (pos += chunkLength) < packedLength )
			{
				chunkLength = packed.charAt(pos);
				continue;
			}
			if( lastBlock )
				break;
			//
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0013';
			pos = -1;
			key = 49;
			lastBlock = true;
		}
		texts = decoded;
	}
	
	public ProjectModel()
	{
		super();
		pages = null;
		imageLeft = null;
		imageRight = null;
		treeModel = null;
		treeTable = null;
		currentPage = null;
		projectPath = null;
		listPath = null;
		leftTitle = null;
		rightTitle = null;
		//
		pages = new ArrayList<PagePair>();
		treeModel = new PageManager(this);
	}
	
	public void load(String filename, boolean bParse, boolean bAlt)
	{
		projectPath = filename;
		int p1 = projectPath.replace("", "").lastIndexOf("");
		String path = projectPath.substring(0, p1 + 1);
		String name = projectPath.substring(p1 + 1);
		listPath = path + texts[37] + name;
		//
		if( bParse )
			this.parseList(projectPath, bAlt);
	}
	
	public void parseList(String filename, boolean bRelativePath)
	{
		pages = new ArrayList<PagePair>();
		String path = "";
		//
		try
		{
			if( bRelativePath )
				path = new File(filename).getParent().replace("", "") + "";
			//
			FileReader inputFile = new FileReader(filename);
			BufferedReader bufferReader = new BufferedReader(inputFile);
			//
			String line = "";
			currentPage = null;
			//
			while( (line = bufferReader.readLine()) != null )
			{
				String[] parts = line.split(texts[16]);
				if( parts.length > 1 )
				{
					String key = parts[0];
					String value = parts[1];
					//
					if( key.equals(texts[34]) )
					{
						if( currentPage != null )
							PagePair.complete(currentPage);
						//
						currentPage = new PagePair();
						pages.add(currentPage);
						currentPage.leftPath = value.trim();
						currentPage.leftPath = path + currentPage.leftPath;
						//
						File file1 = new File(currentPage.leftPath);
						currentPage.leftFolder = file1.getParent();
					}
					else if( key.equals(texts[26]) )
					{
						String rel = currentPage.leftFolder + "" + value.trim();
						currentPage.leftFile = rel.replace("", "");
					}
					else if( key.equals(texts[18]) )
					{
						currentPage.rightPath = value.trim();
						currentPage.rightPath = path + currentPage.rightPath;
						//
						int p1 = currentPage.rightPath.lastIndexOf("");
						currentPage.name = currentPage.rightPath.substring(p1 + 1);
						p1 = currentPage.name.lastIndexOf("");
						currentPage.name = currentPage.name.substring(0, p1);
						currentPage.label = texts[4] + pages.size();
						//
						File file2 = new File(currentPage.rightPath);
						currentPage.rightFolder = file2.getParent();
					}
					else if( key.equals(texts[8]) )
					{
						currentPage.rightFile = currentPage.rightFolder + "" + value.trim();
						if( new File(currentPage.rightFile).exists() )
						{
						}
					}
				}
			}
			// The last entry of the list is complete as well
			if( currentPage != null )
				PagePair.complete(currentPage);
			
			bufferReader.close();
			bufferReader = null;
			inputFile.close();
			inputFile = null;
			
		}
		catch(Exception e)
		{
			Logger l = Log2.logger;
			l.debug(Log2.stackTrace(e));
			//
			String txt = Log2.stackTrace(e);
			JOptionPane.showMessageDialog(null, texts[28] + filename + texts[13] + txt, texts[2], JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		this.parseProperties(listPath);
		this.refreshTree(pages);
	}
	
	public void parseProperties(String filename)
	{
		try
		{
			File slFile = new File(filename);
			if( slFile.exists() == false )
			{
				Logger l = Log2.logger;
				l.debug(texts[3] + filename);
				//
				return;
			}
			FileReader inputFile = new FileReader(filename);
			BufferedReader bufferReader = new BufferedReader(inputFile);
			//
			String line = "";
			currentPage = null;
			//
			while( (line = bufferReader.readLine()) != null )
			{
				String entry = null;
				Point2 v1 = null;
				Point2 v2 = null;
				//
				if( line.contains("") )
				{
					String[] parts = line.split("");
					//
					entry = parts[0].trim();
					//
					String str1 = parts[1];
					String[] vct1 = str1.split(" ");
					float v1x = Float.parseFloat(vct1[0].trim());
					float v1y = Float.parseFloat(vct1[1].trim());
					v1 = new Point2(v1x, v1y);
					//
					String str2 = parts[2];
					String[] vct2 = str2.split(" ");
					float v2x = Float.parseFloat(vct2[0].trim());
					float v2y = Float.parseFloat(vct2[1].trim());
					v2 = new Point2(v2x, v2y);
				}
				else
					entry = line.trim();
				//
				if( entry.equals("") == false )
				{
					String nm1 = entry.replace("", "");
					nm1 = nm1.replace(texts[0], "");
					int q1 = nm1.indexOf(texts[12]);
					if( q1 > -1 )
						nm1 = nm1.substring(q1 + 10);
					//
					currentPage = null;
					for(PagePair item: pages)
					{
						String nm2 = item.rightPath.replace("", "");
						nm2 = nm2.replace(texts[25], "");
						int q2 = nm2.indexOf(texts[42]);
						if( q2 > -1 )
							nm2 = nm2.substring(q2 + 10);
						//
						if( nm2.equalsIgnoreCase(nm1) )
						{
							currentPage = item;
							break;
						}
					}
					//
					if( currentPage != null )
					{
						currentPage.checked = true;
						//
						if( v1 != null && v2 != null )
						{
							currentPage.leftMarker = new ImageHolder(null);
							currentPage.leftMarker.setLocation(v1);
							currentPage.rightMarker = new ImageHolder(null);
							currentPage.rightMarker.setLocation(v2);
						}
					}
				}
			}
			
			bufferReader.close();
			bufferReader = null;
			inputFile.close();
			inputFile = null;
		}
		catch(Exception e)
		{
			Logger l = Log2.logger;
			l.debug(Log2.stackTrace(e));
		}
	}
	
	public void save(String filename)
	{
		String line = "";
		PrintWriter printer = null;
		//
		try
		{
			FileWriter outputFile = new FileWriter(filename);
			printer = new PrintWriter(outputFile);
			//
		}
		catch(IOException e)
		{
			Logger l = Log2.logger;
			l.debug(Log2.stackTrace(e));
		}
		
		if( printer != null )
		{
			for(PagePair item: pages)
			{
				if( item.checked == false ) continue;
				//
				line = item.rightPath;
				String loc1 = null;
				String loc2 = null;
				//
				if( ( item.leftMarker != null ) && ( item.leftMarker.getLocation() != null ) )
				{
					Point2 pt1 = item.leftMarker.getLocation();
					loc1 = pt1.x + " " + pt1.y;
				}
				if( ( item.rightMarker != null ) && ( item.rightMarker.getLocation() != null ) )
				{
					Point2 pt2 = item.rightMarker.getLocation();
					loc2 = pt2.x + " " + pt2.y;
				}
				if( loc1 != null && loc2 != null )
				{
					line += "" + loc1 + "" + loc2;
				}
				//
				printer.println(line);
			}
			//
			printer.close();
		}
	}
	
	public void export(String filename)
	{
		String line = "";
		PrintWriter printer = null;
		//
		try
		{
			FileWriter outputFile = new FileWriter(filename);
			printer = new PrintWriter(outputFile);
			//
		}
		catch(IOException e)
		{
			Logger l = Log2.logger;
			l.debug(Log2.stackTrace(e));
		}
		
		if( printer != null )
		{
			for(PagePair item: pages)
			{
				line = item.leftPath;
				printer.println(texts[1] + line);
				line = item.leftFile;
				printer.println(texts[39] + line);
				line = item.rightPath;
				printer.println(texts[11] + line);
				line = item.rightFile;
				printer.println(texts[31] + line);
				if( item.checked == true )
					printer.println(texts[45]);
				printer.println("\n");
			}
			//
			printer.close();
		}
	}
	
	public void refreshTree(ArrayList<PagePair> list)
	{
		treeModel.setPages(list);
		//
		final String[] colNames = {texts[15], texts[32], texts[38]};
		final String[] colTips = {texts[33], texts[27], texts[46]};
		TreeNode root = treeModel.getRoot();
		TreeModel newModel = new TreeModel(root, Arrays.asList(colNames), Arrays.asList(colTips));
		newModel.addTreeModelListener(new TreeListener());
		//
		if( treeTable == null )
		{
			final int icon_width = 20;
			CompletionCallback singleEditor = new CompletionCallback();
			CompletionCallback multiEditor = new CompletionCallback();
			singleEditor.put(texts[44], multiEditor);
			List<String> lineList = new ArrayList<String>();
			lineList.add(texts[21]);
			ColumnSpec colSpec = new ColumnSpec(null, singleEditor, lineList, texts[10], 500);
			treeTable = new TreeTable(this, newModel, colSpec, icon_width);
			treeTable.setSortable(true);
			treeTable.getColumnModel().getColumn(0).setPreferredWidth(80);
			treeTable.getColumnModel().getColumn(1).setPreferredWidth(150);
			treeTable.getColumnModel().getColumn(2).setPreferredWidth(100);
			treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			//
			treeModel.setTreeTable(treeTable);
		}
		else
		{
			treeTable.setTreeTableModel(newModel);
			treeTable.getColumnModel().getColumn(0).setPreferredWidth(80);
			treeTable.getColumnModel().getColumn(2).setPreferredWidth(100);
			treeTable.getColumnModel().getColumn(2).setPreferredWidth(100);
		}
	}

	public void selectNode(Node3 node, boolean bSelected)
	{
		showPage((PagePair) node.getPage(), true);
	}
	
	public void showPage(PagePair page, boolean fit_to_view)
	{
		currentPage = page;
		String filename = "";
		try
		{
			filename = page.leftFile;
			Point2 def_location = null;
			//
			int p1 = filename.indexOf(texts[35]);
			if( p1 > -1 )
			{
				String fn = filename.substring(p1 + 9);
				//
				int p2 = fn.indexOf(texts[29]);
				String item = fn.substring(0, p2 - 1);
				String page_number = fn.substring(p2 + 4);
				leftTitle.setTitleText(texts[47] + item + texts[43] + page_number + "");
			}
			BufferedImage imgFile = ImageIO.read(new File(filename));
			imageLeft.setImage(imgFile);
			if( page.leftMarker == null )
			{
				page.leftMarker = new ImageHolder(imgFile);
				def_location = new Point2(imgFile.getWidth()/2, imgFile.getHeight()/2);
				page.leftMarker.setLocation(def_location);
			}
			//
			if( imgFile != null )
				page.leftSize = new Bounds2(imgFile.getWidth(), imgFile.getHeight());
			else
			{
				Logger l = Log2.logger;
				l.error(texts[22] + filename);
			}
			imageLeft.setMarker(0, page.leftMarker, fit_to_view);
		}
		catch(Exception e)
		{
			Logger l = Log2.logger;
			l.error(texts[23] + filename);
			//
			imageLeft.setImage((BufferedImage) null);
			leftTitle.setTitleText(texts[5] + filename + texts[30]);
		}
		try
		{
			filename = page.rightFile;
			Point2 def_location = null;
			//
			int p1 = filename.indexOf(texts[20]);
			if( p1 > -1 )
			{
				String fn = filename.substring(p1 + 9);
				//
				int p2 = fn.indexOf(texts[6]);
				String item = fn.substring(0, p2 - 1);
				String page_number = fn.substring(p2 + 4);
				rightTitle.setTitleText(texts[24] + item + texts[7] + page_number + "");
			}
			BufferedImage imgFile = ImageIO.read(new File(filename));
			imageRight.setImage(imgFile);
			//
			if( page.rightMarker == null )
			{
				page.rightMarker = new ImageHolder(imgFile);
				if( imgFile != null )
				{
					def_location = new Point2(imgFile.getWidth()/2, imgFile.getHeight()/2);
					page.rightMarker.setLocation(def_location);
				}
			}
			if( imgFile != null )
				page.rightSize = new Bounds2(imgFile.getWidth(), imgFile.getHeight());
			imageRight.setMarker(0, page.rightMarker, fit_to_view);
		}
		catch(Exception e)
		{
			Logger l = Log2.logger;
			l.error(texts[36] + filename);
			//
			imageRight.setImage((BufferedImage) null);
			rightTitle.setTitleText(texts[9] + filename + texts[14]);
		}
		
	}
	
	public void showFirstPage()
	{
		// Show every page once, then select the first one
		for(PagePair page: pages)
		{
			if( page != null )
			{
				showPage(page, false);
				currentPage.update();
				currentPage = null;
			}
			else
			{
				Logger l = Log2.logger;
				l.error(texts[17]);
			}
		}
		currentPage = pages.get(0);
		showPage(currentPage, true);
		Logger l = Log2.logger;
		l.info(texts[40]);
	}

	@Override
	public void onEvent(Event2 tel)
	{
		PropertyMap nodeOptions = tel.getProperties();
		CanvasBase img = (CanvasBase) nodeOptions.get(texts[41]);
		Point2 pos = (Point2) nodeOptions.get(texts[19]);
	}
	
}
