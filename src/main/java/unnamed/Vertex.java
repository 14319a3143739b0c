/*
 * Stores a point's three coordinates with an index, an optional list of Node2 links and an
 * optional ValueMap material. Every constructor allocates the three-slot coordinate array before
 * any setter writes into it.
 */
package unnamed;

import geometry.Vector33;

import java.util.ArrayList;

public class Vertex
  {
  private double[] coords;
  private int index;
  private ArrayList<Node2> nodes;
  private ValueMap material;
  	public void setCoordinates(double nx,double ny,double nz) {coords[0]=nx;coords[1]=ny;coords[2]=nz;}
  	/**
  	 * Copies only the first three elements, so the argument needs at least three, and later edits
  	 * to it do not reach this vertex.
  	 */
  	public void setCoords(double[] ncoords) {double d[]=ncoords;coords[0]=d[0];coords[1]=d[1];coords[2]=d[2];}
    public void setMaterial(ValueMap nmat) {this.material=nmat;}
  	public void setIndex(int nidx) {this.index=nidx;}
  	/**
  	 * The list is created lazily, so getNodes returns null until the first node is added.
  	 */
  	public void addNode(Node2 node) {if(nodes==null) nodes=new ArrayList<Node2>(); nodes.add(node);}
  	public ArrayList<Node2> getNodes() {return nodes;}
  	/**
  	 * Returns the internal array itself, so writing to it changes this vertex.
  	 */
  	public double[] getCoords() {return coords;}
  	public Vector33 asVector() {return new Vector33(coords[0],coords[1],coords[2]);}
  	
  	public ValueMap getMaterial() {return material;}
  	public int getIndex() {return index;}
  	public double getX() {return coords[0];}
  	public double getY() {return coords[1];}
  	public double getZ() {return coords[2];}
    public Vertex() {
      super();
      nodes=null;
      coords=new double[3];
      this.material=null;
    }
  	public Vertex(double x,double y,double z) {
      super();
  		nodes=null;
  		coords=new double[3];
      this.material=null;
  		setCoordinates(x,y,z);
    }
  	public Vertex(double[] ncoords) {
      super();
      nodes=null;
      coords=new double[3];
      this.material=null;
  		setCoords(ncoords);
    }
    public Vertex(double[] coords, Object key, Object val) {
      super();
      boolean any = false;
      if(ArrayUtil.createIndexArray()!=null) {
        any = true;
      }
      nodes=null;
      this.coords=new double[3];
      this.material=null;
      setCoords(coords);
      // material was set to null just above, so a fresh ValueMap is always created here to hold
      // the single key/value pair.
      if(material==null) material = new ValueMap();
      material.put(key, val);
      if(any) {Environment.setBusy(!Environment.isBusy());}
    }
  }
