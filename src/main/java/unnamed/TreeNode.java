package unnamed;

import annotations.Experimental;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 *       A node in a tree structure that holds its child nodes.
 *
 *  <p>
 *   The backing node is bound lazily from the tree's id.
 *  </p>
 *
 */
@SuppressWarnings("unused")
public class TreeNode implements Named, Evaluable, Resolvable, NodeKind
{	
	private long id = -1;
	private TreeModel tree;
	private TreeNode parent;
	private final List<TreeNode> children = new CopyOnWriteArrayList<>();
	private DrawableNode backing;
	private String name;
	private PropertyMap properties;
	private NodeHeader header = new NodeHeader();
	private boolean loaded;
	private boolean unique;
	
	/** The pattern the ids in imported names are matched with; set from the filter a backend is given. */
	public static java.util.regex.Pattern pattern;
	
	private static final String EMPTY = "";
	
	public void unbind() { backing = null; }
	
	public TreeModel getTree() { return tree; }
	
	/** Gets the events of the backing node, or null when no node is bound
	 */
	public List<NodeEvent> getItems()
	{	return backing != null ? backing.getNodeEvents(TreeModel.EVENT_TYPE) : null; }
	
	/**
	 * 		Access text value of node reference in the tree.
	 * 
	 * @return the type name of this node
	 */
	@Experimental
	public String getTitle()
	{	return getTypeName(); }
	
	@Experimental
	public String getText()
	{	
		var p = getBacking();
		if ( p == null ) return EMPTY;
		return p.getText();
	}
	
	/**
	 * Gets a label for this tree node
	 * @return the string value of the node label if one exists
	 */
	public String getLabel()
	{
		final var p = getBacking();
		if ( p == null )
			return EMPTY;
		return p.getLabel();
	}
	
	/**
	 * Gets any internal property available for this node.
	 * @param propertyName is the literal or symbolic property name
	 * @return the value of the property, or null when no node is bound
	 */
	public Object getProperty( String propertyName )
	{
		var p = getBacking();
		if ( p == null )
			return null;
		return AppState.resolveProperty(propertyName,p);
	}
	
	/**
	 * Gets the text value of a property of this node
	 * @param name is the property being requested
	 * @return the string value of the property
	 */
	public Object getPropertyText( String name ) {
		var any = getProperty( name );
		if ( any == null ) return new String(EMPTY);
		return any.toString();
	}
	
	/** Gets the literal name of this node */
	public String getNodeName()
	{	return getName(); }
	
	/**
	 *        Returns the type name of this node.
	 */
	public String getTypeName() { return names[8]; }

	/** Gets the name of the backing node of this node */
	public String getSimpleName() {
		DrawableNode sp = getBacking();
		String nn = EMPTY;
		if ( sp != null ) nn = sp.getName();
		return nn;
	}
	
	public String getFullPath()
	{
		DrawableNode sp = getBacking();
		String nn = EMPTY;
		if ( sp != null )
			nn = sp.getName();
		if ( parent == null )
			return nn;
		return parent.getFullPath() + "" + nn;
	}
	
	// Path from the given ancestor, compared by reference
	public String getPathFrom( TreeNode r )
	{
		final var p = getBacking();
		String nodeName = EMPTY;
		if ( p != null ) nodeName = p.getName();
		if ( this == r || parent == null )
			return nodeName;
		return parent.getPathFrom( r ) + "" + nodeName;
	}
	
	/** Gets the path segments as a list
	 */
	public List<String> getPathSegments( TreeNode ref )
	{
		final var p = getBacking();
		String nodeName = EMPTY;
		if ( p != null )
			nodeName = p.getName();
		
		List<String> segments;
		
		if ( this == ref || parent == null) {
			segments = new ArrayList<>();
			segments.add(nodeName);
		} else {
			final var parentSegments = parent.getPathSegments( ref );
			segments = new ArrayList<>();
			segments.addAll( parentSegments );
			segments.add( nodeName );
		}
		
		return segments;
	}
		
	// Path below the root of the tree
	public String getRelativePath()
	{
		DrawableNode sp = getBacking();
		String nn = EMPTY;
		if ( sp != null ) nn = sp.getName();
		if ( parent == tree.getTree() || parent == null )
			return nn;
		return parent.getRelativePath() + "" + nn;
	}
	
	public String getIdPath()
	{
		String nn = String.valueOf( (int) id );
		if ( parent == null ) return nn;
		return parent.getIdPath() + "" + nn;
	}

	/** Evaluates the provided callback code with optional parameters */
	@Override
	public Object evaluate( String callbackCode, String... params ) {
		// Dispatch on the hash of the code, then confirm the exact string
		switch( callbackCode.hashCode() ) {
		case -2096130943:
			if ( callbackCode.equals( names[22] ) ) return EMPTY;
			break;
		case -2079298467:
			if ( callbackCode.equals( names[25] ) ) return EMPTY;
			break;
		case -1521972450:
			if ( callbackCode.equals( names[11] ) )
				return getAttribute( params.length > 0 ? params[0] : names[16] );
			break;
		case -1480039529:
			if ( callbackCode.equals( names[12] ) && params.length > 0 )
				return evaluateParams( params );
			break;
		case -1299867273:
			if ( callbackCode.equals( names[1] ) ) return EMPTY;
			break;
		case -602415628:
			if ( callbackCode.equals( names[5] ) ) return getValueText();
			break;
		case -266666762:
			if ( callbackCode.equals( names[17] ) ) return getNodeName();
			break;
		case 3355:
			if ( callbackCode.equals( names[26] ) ) return getId();
			break;
		case 3373707:
			if ( callbackCode.equals( names[4] ) ) return getName();
			break;
		case 3480550:
			if ( callbackCode.equals( names[6] ) && params.length > 0 )
				return evaluateParams( params );
			break;
		case 3575610:
			if ( callbackCode.equals( names[9] ) ) return getTypeName();
			break;
		case 224519530:
			if ( callbackCode.equals( names[2] ) ) return getTitle();
			break;
		case 253493437:
			if ( callbackCode.equals( names[13] ) ) return getLabel();
			break;
		case 287884146:
			if ( callbackCode.equals( names[7] ) ) return backing.getReferenceId();
			break;
		case 586046253:
			if ( callbackCode.equals( names[18] ) ) return getText();
			break;
		case 697796753:
			if ( callbackCode.equals( names[3] ) ) return EMPTY;
			break;
		case 812306622:
			if ( callbackCode.equals( names[23] ) )
				return getOption( params.length > 0 ? params[0] : names[0] );
			break;
		case 1280233450:
			if ( callbackCode.equals( names[10] ) ) return EMPTY;
			break;
		case 2010697224:
			if ( callbackCode.equals( names[15] ) ) return EMPTY;
			break;
		default:
		}
		if ( Environment.isDebug() ) {
			Log.logger.warn( names[20] + callbackCode + names[19] );
			return names[24] + callbackCode + names[14];
		}
		return EMPTY;
	}

	/** Access any general attribute tag from the string model */
	public String getAttribute( String tag )
	{
		var property = getBacking();
		if ( property == null )
			return EMPTY;
		return property.getAttribute( tag ) == null ? EMPTY : property.getAttribute( tag ).toString();
	}

	/** Gets any option as text string */
	public String getOption( String name ) {
		var p = getBacking();
		if ( p == null )
			return EMPTY;
		return p.getOption( name );
	}

	/**
	 * Retrieves the value text configured into the backing node
	 * 
	 * @return the value text, or an empty string when no node is bound
	 */
	public String getValueText()
	{
		final var node = getBacking();
		if ( node != null )
			return node.getValueText();
		return EMPTY;
	}
	
	public String getName()
	{
		if ( name != null )
			return name;
		final var node = getBacking();
		if ( node != null )
			return node.getName();
		return EMPTY;
	}
	
	/** Retrieves a property object of the backing node */
	public Object getObject( String name )
	{
		final var node = getBacking();
		if ( node == null )
			return null;
		return node.getProperties().get( name );
	}
	
	/**	Request string from the property map */
	public String getString( String name )
	{
		final var node = getBacking();
		if ( node == null )
			return EMPTY;
		return node.getProperties().getString( name );
	}
	
	/** True when this node has no children */
	public boolean isLeaf()
	{
		if ( children != null && children.size() > 0 )
			return false;
		return true;
	}
	
	/**	Accesses the persistent id for this node, -1 when none */
	public long getId()
	{	return id; }
	
	public TreeNode getParent()
	{	return parent; }
	
	public UpdatableRecord getContext()
	{	return tree.getRecord(); }
	
	public List<TreeNode> getChildren()
	{	return children; }
	
	/**
	 *        Sets the parent of this node
	 */
	public void setParent( TreeNode v )
	{	parent = v; }
	
	/**
	 *        Lazily binds the backing node by the id of this node.
	 */
	public DrawableNode getBacking()
	{
		if ( backing == null ) {
			final var translation = tree != null ? tree.getRecord() : null;
			backing = translation != null ? translation.findNode( id ) : null;
		}
		
		return backing;
	}
	
	/** A node bound to no tree and no backing node */
	public TreeNode()
	{	this( null, null ); }
	
	public TreeNode( TreeModel tree, final DrawableNode r )
	{
		this.tree = tree; 
		backing = r; 
		
		// Take the persistent id from the backing node when one is given
		id = r != null ? r.getId() : -1;
	}

	public void removeChild( TreeNode child )
	{
		if ( child == null )
			return;
		if ( children == null ) return;
		children.remove( child );	
	}
	
	public void detachChild( TreeNode child )
	{
		// Remove the child from the collection
		removeChild( child );
		
		// Then remove the child's own children
		child.removeChildren( true, true );
	}
	
	@Deprecated
	public void removeChildren( boolean delete, boolean recursive )
	{
		if ( CollectionUtils.isEmpty( children ) == false )
		{
			final List<TreeNode> p = new ArrayList<>();
			
			// Collect first, remove after the iteration
			for ( TreeNode n : children )
			{
				final DrawableNode item = n.getBacking();
			
				if ( delete )
				{
					if ( recursive )
						p.add( n );
					else if ( item == null || !item.isLocked() && !item.isGroup() )
						p.add( n );
					
					// Ask the child to remove its own children
					n.removeChildren( delete, recursive );
					continue;
				}
	
				if ( item.hasFlag( 3 ) )
				{
					p.add( n );

					// Ask the child to remove its own children
					n.removeChildren( delete, recursive );
				}
			}
			
			// Now remove them from the collection
			for ( TreeNode ref: p )
			{   children.remove( ref ); }
		}
	}

	/**
	 *        Add a reference to this tree
	 */
	public void addChild(TreeNode sp)
	{
		children.add( sp );
		sp.setParent( this );
	}

	/** Passes the change to the node it targets, or applies it to the tree */
	public void notifyChange( ChangeEvent event, boolean propagate ) {
		
		if ( this == tree.getTree() && children != null ) {
			final var cached = tree.findById( event.getNodeId() );
			if ( cached != null && cached != this )
				cached.notifyChange( event, propagate );
		}
		else if ( propagate )
			tree.applyChange(this, event);
		
	}

	/**
	 *        Inserts this model item into the collection
	 */
	public void insertChild( int index, TreeNode child )
	{
		children.add( index, child );
		child.setParent( this );
	}
	
	/**
	 *        Searches the subtree for a node with the given id
	 */
	public TreeNode findById( long id )
	{
		if ( CollectionUtils.isEmpty( children ) ) return null;
		for ( final var child: children )
		{
			if ( child.getId() == id ) return child;					
			
			// Now search the children of the child
			final var cached = child.findById( id );
			if ( cached != null )
				return cached;
		}
		return null;
	}

	// Searches the subtree for the node bound to the given backing node
	public TreeNode findByBacking( DrawableNode sp )
	{
		if ( sp == null )
			return null;
		
		if ( CollectionUtils.isEmpty( children ) )
			return null;
		for ( TreeNode child: children )
		{
			if ( child.getBacking() == sp )
				return child;					
			
			// Now search the children of the child
			final var cached = child.findByBacking( sp );
			if ( cached != null )
				return cached;
		}
		return null;
	}

	/**
	 * Returns an empty list
	 */
	@Override
	public ArrayList<QueryResult> collectItems( Query param )
	{	return new ArrayList<>(); }
	
	/**
	 *        Builds a record tree of this node, its events and its children.
	 */
	@Override
	public RecordTree toNode( boolean mountRoot )
	{
		try
		{
			final var tree = new RecordTree();
			
			NodeRef ref = new NodeRef( this );
			tree.add( ref );
			
			var projectObj = getBacking();
					
			List<NodeEvent> sizeChangeEvents;
			
			try
			{	sizeChangeEvents = projectObj != null ? projectObj.getNodeEvents( TreeModel.EVENT_TYPE ) : null; }
			catch ( Exception exp ) { throw wrapException(exp); }
			
			// Events are only added for nodes with a persistent id
			if ( sizeChangeEvents != null && id != -1 )
			{
				for ( NodeEvent curr: sizeChangeEvents )
				{   
					try
					{
						tree.add( curr.toNode( false ) );
					}
					catch ( Exception e ) {
						Log.logger.error( names[27] );
						Log.logger.error( Log.stackTrace(e) );
					}
				}
			}
			
			if ( children != null )
			{
				final var newO = new ArrayList<TreeNode>();
				final var newC = new ArrayList<TreeNode>();
					
				for ( final TreeNode child : children )
				{
					final var cd = child.getBacking();
					
					try
					{
						if ( cd != null && cd.isGroup() )
						{	newC.add( child ); }
						else
						{	newO.add( child ); }
					}
					catch ( Exception e )
					{	throw wrapException(e); }
				}
				
				// Group nodes follow the other nodes
				final var children = new ArrayList<TreeNode>();
				children.addAll( newO );
				children.addAll( newC );
				
				for ( var node: children )
				{
					try { tree.add( node.toNode( false ) ); }
					catch ( Exception exp ) {
						Log.logger.error( names[21] );
						Log.logger.error( Log.stackTrace(exp) ); }
				}
			}
			
			try {
				if ( mountRoot ) tree.complete();
			}
			catch (Exception e) { throw wrapException(e); }
			return tree;
		}
		catch ( Throwable thrown )
		{	throw rethrow( thrown ); }
	}
	
	/**
	 *         True for refactor options and change events
	 */
	@Override
	public boolean isSameKind( NodeKind ref ) {
		if ( ref instanceof RefactorOptions || ref instanceof ChangeEvent )
			return true;
		return false;
	}
	
	private static Exception wrapException( Exception e )
	{	return e; }
	
	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow( Throwable thrown ) throws T
	{	throw (T) thrown; }
	
	/*
	 * 
	 * Decodes the string table
	 * 
	 */

	private static final String[] names;
	static {
		String[] tmp = new String[28];
		int off=0;
		String s = "";
		int l = "".length();
		char secret = 16;
		int key = 92;
		boolean last = false;
		for ( int p = -1;; ) {
			p++;
			String ch = s.substring( p, p + secret );
			char[] chars = ch.toCharArray();
			int i2 = 0;
			do {
				chars[i2] = (char)(chars[i2] ^ ((key ^ (i2 % 7 == 0 ? 17 : i2 % 7 == 1 ? 68 : i2 % 7 == 2 ? 46 : i2 % 7 == 3 ? 7 : i2 % 7 == 4 ? 2 : i2 % 7 == 5 ? 16 : 115))));
				i2++;
			} while ( i2 < chars.length );
			tmp[off++] = new String( chars ).intern();
			if ( ( p += secret ) < l ) {
				secret = s.charAt( p );
				continue;
			}
			if ( last )
				break;
			// Second part of the table
			s = "";
			l = "".length();
			secret = 2;
			p = -1;
			key = 119;
			last = true;
		}
		
		names = tmp; }

	/** Hands this node, then each node below it, to action. */
	public void visit( java.util.function.Consumer<TreeNode> action )
	{
		action.accept( this );
		for ( TreeNode child : children )
			child.visit( action );
	}

	/** The model elements among the events of the backing node; null when no node is bound. */
	public List<Element3> getModelNodes()
	{
		final List<NodeEvent> items = getItems();
		if ( items == null ) return null;
		final List<Element3> nodes = new ArrayList<>();
		for ( NodeEvent e : items )
			if ( e instanceof Element3 m ) nodes.add( m );
		return nodes;
	}

	/** Drops the nodes below this one that neither hold a backing node nor have children. */
	public void normalize()
	{
		for ( TreeNode child : new ArrayList<>( children ) )
		{
			child.normalize();
			if ( child.getBacking() == null && child.getChildren().isEmpty() )
				removeChild( child );
		}
	}

	/** Names this node; the name goes before that of the backing node. */
	public void setName( String name )
	{	this.name = name; }

	/** The properties given to this node, else those of the backing node; null when there are none. */
	public PropertyMap getProperties()
	{
		if ( properties != null )
			return properties;
		final var node = getBacking();
		return node != null ? node.getProperties() : null;
	}

	public void setProperties( PropertyMap properties )
	{	this.properties = properties; }

	/** Marks whether the content of this node has been read. */
	public void setLoaded( boolean loaded )
	{	this.loaded = loaded; }

	/** Marks this node as one that may stand only once among its siblings. */
	public void setUnique( boolean unique )
	{	this.unique = unique; }

	/** The key of this node: its persistent id, or its display name when it has none. */
	public Object getKey()
	{	return id != -1 ? (Object) Long.valueOf( id ) : getDisplayName(); }

	public boolean hasChildren()
	{	return !children.isEmpty(); }

	/** The child at index, or null when there is none. */
	public TreeNode getChild( int index )
	{	return index >= 0 && index < children.size() ? children.get( index ) : null; }

	/** True for a node that only holds other nodes: it has children and no backing node. */
	public boolean isContainer()
	{	return hasChildren() && getBacking() == null; }

	/** The names from the top node down to this one, joined by dots (an empty name of the top left out). */
	public String getDisplayName()
	{
		final String own = getName();
		if ( parent == null )
			return own;
		final String above = parent.getDisplayName();
		return above == null || above.isEmpty() ? own : above + "." + own;
	}

	/** The header read for this node; never null. */
	public NodeHeader getHeader()
	{	return header; }

	public void setHeader( NodeHeader header )
	{	this.header = header != null ? header : new NodeHeader(); }

	/** The named elements the node holds besides its child nodes: the entries of the backing node. */
	public List<ChildElement> getElements()
	{
		final var node = getBacking();
		return node != null ? new ArrayList<>( node.getEntries() ) : new ArrayList<>();
	}
}
