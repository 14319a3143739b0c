package unnamed;

import error.AffineTransform;
import error.AngleRange;
import error.ErrorInfo;
import error.Point3;
import error.Point3d;
import error.PointF;
import error.Quad;
import error.Quaternion;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

    public class ImageItem2 {
        private static final String outputNameKey;
        private static final String originKey;
        private static final String cornerDKey;
        private static final String cornerCKey;
        private static final String cornerBKey;
        private static final String cornerAKey;
        private static final String unusedKey;
        private static final String legacyKey;
        private static final String widthKey;
        private static final String heightKey;
        private static final String sizeFactorKey;
        private static final String titleKey;
        private static final String nameKey;
        private static final String orderKey;
        public static final String IMAGE_TAG;
        public static final String STATE_KEY;
        public static final String SPARE_TEXT;
        public static final String EXTRA_TEXT;
        public static final String TYPE_VALUE;

        public static final int LEGACY_WIDTH = 512;
        public static final float LEGACY_HEIGHT = 51.2F;
        private static final double ZERO_ANGLE = 0.0;
        private static final double DEFAULT_UPPER = 5.0;

        private static String defaultLabel;
        private static final String[] STRINGS;

        // Decodes the string table used for keys and messages.
        static {
            String[] table = new String[51];
            int index = 0;
            String data = "";
            int dataLength = "".length();
            char chunkLength = '\'';
            setDefaultLabel( null );
            int key = 42;
            boolean lastBlock = false;
            int pos = -1;
            while( true ) {
                pos++;
                char[] chars = data.substring( pos, pos + chunkLength ).toCharArray();
                int i = 0;
                do {
                    int mask;
                    switch( i % 7 ) {
                        case 0:
                            mask = 3;
                            break;
                        case 1:
                            mask = 119;
                            break;
                        case 2:
                            mask = 74;
                            break;
                        case 3:
                            mask = 15;
                            break;
                        case 4:
                            mask = 104;
                            break;
                        case 5:
                            mask = 44;
                            break;
                        default:
                            mask = 2;
                            break;
                    }
                    chars[i] = (char)( chars[i] ^ ( key ^ mask ) );
                    i++;
                } while( i < chars.length );
                table[index++] = new String( chars ).intern();
                pos += chunkLength;
                if( pos < dataLength ) {
                    chunkLength = data.charAt( pos );
                    continue;
                }
                if( lastBlock ) {
                    break;
                }
                data = "";
                dataLength = "".length();
                chunkLength = '\u000b';
                pos = -1;
                key = 125;
                lastBlock = true;
            }
            STRINGS = table;
            cornerCKey = STRINGS[43];
            SPARE_TEXT = STRINGS[20];
            TYPE_VALUE = STRINGS[21];
            nameKey = STRINGS[46];
            legacyKey = STRINGS[28];
            IMAGE_TAG = STRINGS[50];
            sizeFactorKey = STRINGS[15];
            outputNameKey = STRINGS[48];
            heightKey = STRINGS[33];
            EXTRA_TEXT = STRINGS[2];
            unusedKey = STRINGS[49];
            widthKey = STRINGS[25];
            orderKey = STRINGS[13];
            STATE_KEY = STRINGS[37];
            cornerAKey = STRINGS[23];
            originKey = STRINGS[3];
            titleKey = STRINGS[5];
            cornerDKey = STRINGS[36];
            cornerBKey = STRINGS[35];
        }

        private boolean enabled = true;
        private boolean cornersValid = true;

        private String name = null;
        private String title = null;
        private String tag = "";
        @Nullable
        private Quaternion transformMatrix = null;
        @Nullable
        private Quaternion inverseMatrix = null;
        @Nullable
        private Path path = null;

        @Nullable
        private String outputName = null;

        @Deprecated
        @Nullable
        private AffineTransform rotationTransform = null;

        @Deprecated
        private double legacyScale = 1.0;

        @Deprecated
        private PointF origin;

        /**
         * The corner points of the image
         */
        @NonNull
        private ImageCorners corners;
        /** target corners, applied to corners by applyTargetCorners **/
        @NonNull
        private ImageCorners targetCorners;
        private double sizeFactor;

        private TileRequest size;
        private boolean hasExplicitSize;

        private int order;

        @NonNull
        private ScanState state;

        public void setState( ScanState state ) {
            this.state = state;
        }

        public ScanState getState() {
            return this.state;
        }

        public void setEnabled( boolean b ) {
            this.enabled = b;
        }

        public boolean isEnabled() {
            return this.enabled;
        }

        public void setName( String outputName ) {
            this.outputName = outputName;
        }

        public boolean isCornersValid() {
            return this.cornersValid;
        }

        public boolean isIgnored() {
            return !( isCornersValid() && this.getState() != ScanState.UNCONVERTED );
        }

        public boolean isRawLocal() {
            return this.getState() == ScanState.LOC_RAW;
        }

        public boolean isPublished() {
            return this.getState() == ScanState.PUBLISHED;
        }

        public double getScale() {
            return getMatrixScale( this.transformMatrix );
        }

        public double getDefaultWidth() {
            return LEGACY_HEIGHT;
        }

        public double getDefaultHeight() {
            return LEGACY_HEIGHT;
        }

        public Point3 getCornerA() {
            return this.corners.cornerA;
        }

        public PointF getCornerB() {
            return this.corners.cornerB;
        }

        public Point3 getCornerC() {
            return this.corners.cornerC;
        }

        public PointF getCornerD() {
            return this.corners.cornerD;
        }

        public Point3 getTargetCornerA() {
            return this.targetCorners.cornerA;
        }

        public Point3 getTargetCornerC() {
            return this.targetCorners.cornerC;
        }

        public PointF getTargetCornerB() {
            return this.targetCorners.cornerB;
        }

        public PointF getTargetCornerD() {
            return this.targetCorners.cornerD;
        }

        public void setTargetPointA( Point3 w ) {
            this.targetCorners.setWorldStart( w );
        }

        public void setTargetPointC( Point3 w ) {
            this.targetCorners.setWorldEnd( w );
        }

        public void setTargetTexA( PointF t ) {
            this.targetCorners.setTextureStart( t );
        }

        public void setTargetTexB( PointF t ) {
            this.targetCorners.setTextureEnd( t );
        }

        public boolean hasPath() {
            return this.path != null;
        }

        public String getLabel() {
            return this.name;
        }

        public String getTitle() {
            return this.title;
        }

        public String getOutputName() {
            return this.outputName;
        }

        public void setPath( Path path ) {
            this.setPathAndSize( path, null );
        }

        public void setPathAndSize( Path path, Photo data ) {
            this.setPathAndUpdate( path, data, false );
        }

        public void setPathAndUpdate( Path path, Photo data, boolean testFile ) {
            this.path = path;
            if( testFile ) {
                this.updateSizeFromFile( data );
            }
        }

        public Path getPath() {
            return this.path;
        }

        @Nullable
        public Path resolveOutputPath( @Nullable Photo data ) {
            Path ret = null;
            ScanState state = this.state;

            switch( state ) {
                case UNCONVERTED:
                    ret = this.getPath();
                    break;
                case LOC_RAW:
                case PUBLISHED:
                    ret = data != null ? data.resolvePath( this.getPath(), this.state ) : null;
                    break;
                default:
                    break;
            }

            return ret;
        }

        @Nullable
        public String getFileName() {
            return this.hasPath() ? this.path.getFileName().toString() : null;
        }

        @Nullable
        public String getFileNameAlias() {
            String name = null;

            if( hasPath() ) {
                String alias = AppPaths.deriveName( this.path.getFileName().toString(),
                        STRINGS[14] );
                name = alias;
            }

            return name;
        }

        public ImageItem2() {
            String defaultLabelE = getDefaultLabel();

            this.origin = new PointF( 0.0F, 0.0F );

            this.corners = new ImageCorners();
            this.targetCorners = new ImageCorners();
            hasExplicitSize = false;

            this.order = 0;
            this.state = ScanState.UNCONVERTED;
            this.name = "";
            this.title = STRINGS[16];

            this.rotationTransform = new AffineTransform( 1.0F, 0.0F );

            this.order = 0;
            this.hasExplicitSize = false;
            this.size = new TileRequest( ZERO_ANGLE, DEFAULT_UPPER );

            this.sizeFactor = size.getFirst();

            this.resetToDefaultSize();

            if( AppState.current() != null ) {
                setDefaultLabel( "" );
            }
        }

        /**
         * Sets the Corner Coordinates to the default values, using a default width and height.
         */
        private boolean resetToDefaultSize() {
            if( applySize( LEGACY_WIDTH, LEGACY_WIDTH ) ) {
                return true;
            }

            return false;
        }

        public boolean updateSizeFromFile( @Nullable Photo data ) {
            if( data == null ) {
                return false;
            }

            Path path = this.resolveOutputPath( data );

            if( CollectionUtils.isMissing( path ) ) {
                return false;
            }

            Dimension imageSize = ImageUtil.readSize( path.toFile() );

            if( imageSize == null ) {
                boolean success = resetToDefaultSize();
                return success;
            } else {
                if( this.applySize( imageSize.width, imageSize.height ) ) {
                    return true;
                }
            }

            return false;
        }

        private boolean applySize( int width, int height ) {
            if( ( width > 0 && height > 0 ) ) {
                final float MAX_ZOOM = 10.0f;
                final float scaleX = width / MAX_ZOOM;
                final float scaleY = height / MAX_ZOOM;

                this.corners.cornerB = new PointF( 0.0F, 0.0F );
                this.corners.cornerA = new Point3( 0.0F, (float)this.sizeFactor, 0.0F );
                this.corners.cornerD = new PointF( width - 1.0F, height - 1.0F );
                this.corners.cornerC = new Point3( -scaleX, (float)this.sizeFactor, -scaleY );

                this.updateMatrices( true );

                return true;

            } else {
                Log.logger.error( String.format( STRINGS[45],
                        width, height ) );
                return false;
            }
        }

        public ImageItem2( ImageItem2 other ) {
            this.origin = new PointF( 0.0F, 0.0F );

            this.corners = new ImageCorners();
            this.targetCorners = new ImageCorners();
            hasExplicitSize = false;

            this.order = 0;
            this.copyFrom( other );
        }

        public static ImageItem2 copyOf( ImageItem2 imageItem ) {
            ImageItem2 copy = new ImageItem2();
            copy.copyFrom( imageItem );
            return copy;
        }

        public void copyFrom( ImageItem2 other ) {
            name = other.name;
            title = other.title;
            path = other.path;
            outputName = other.outputName;

            rotationTransform = new AffineTransform( other.rotationTransform );
            origin = new PointF( other.origin );

            corners = new ImageCorners( other.corners );
            targetCorners = new ImageCorners( other.targetCorners );
            transformMatrix = new Quaternion( other.transformMatrix );
            inverseMatrix = new Quaternion( other.inverseMatrix );
            size = new TileRequest( other.size );

            enabled = other.enabled;
            cornersValid = other.cornersValid;

            legacyScale = other.legacyScale;
            sizeFactor = other.sizeFactor;

            order = other.order;
            hasExplicitSize = other.hasExplicitSize;
            state = other.state;
        }

        public boolean hasExplicitSize() {
            return hasExplicitSize;
        }

        public TileRequest getSize() {
            return this.size;
        }

        public int getOrder() {
            return this.order;
        }

        private String[] splitValues( String expr ) {
            String defaultLabelE = getDefaultLabel();
            expr = expr.trim();
            expr = expr.replaceAll( "", "" );

            if( defaultLabelE != null ) {
                expr = expr.replaceAll( STRINGS[9], " " );
            }

            while( expr.contains( STRINGS[29] ) ) {
                expr = expr.replaceAll( STRINGS[9], " " );
            }

            String[] values = null;
            if( expr.contains( "\t" ) ) {
                values = expr.split( "\t" );
                if( defaultLabelE == null ) {
                    return values;
                }
            }
            values = expr.split( " " );

            return values;
        }

        public void loadFromXml( Element elem ) {
            this.name = ( DomUtil.getString( elem, ImageItem2.nameKey ) );
            this.title = ( DomUtil.getString( elem, ImageItem2.titleKey ) );
            this.order = ( DomUtil.getInt( elem, ImageItem2.orderKey ) );

            String path = DomUtil.getString( elem, ImageItem2.IMAGE_TAG );
            String definitionSize = DomUtil.getString( elem, ImageItem2.STATE_KEY );

            this.state = CollectionUtils.parseEnum( ScanState.class, definitionSize, ScanState.PUBLISHED );

            if( !CollectionUtils.isEmpty( path ) ) {
                this.setPath( Paths.get( path ) );
            }

            Element objectTag = (Element)elem.getElementsByTagName( IMAGE_TAG ).item( 0 );

            if( ( objectTag != null ) ) {
                if( objectTag.hasAttribute( STRINGS[17] ) ) {
                    boolean add = objectTag.getAttribute( STRINGS[24] ).equals( STRINGS[4] );
                    if( ( add ) ) {
                        if( objectTag.hasAttribute( STRINGS[19] ) ) {
                            String numValue = objectTag.getAttribute( STRINGS[44] );
                            this.setTag( numValue );
                        }
                    }
                }
            }

            this.cornersValid = false;
            this.cornersValid = this.loadCorners( elem );
            if( cornersValid ) {
                this.updateTransform();
            }

            double height = DomUtil.getDouble( elem, ImageItem2.heightKey, Double.NaN );

            if( Double.isNaN( height ) ) {
                height = DomUtil.getDouble( elem, STRINGS[18], Double.NaN );
            }

            double width = DomUtil.getDouble( elem, ImageItem2.widthKey, Double.NaN );

            if( Double.isNaN( width ) ) {
                width = DomUtil.getDouble( elem, STRINGS[38], Double.NaN );
            }

            hasExplicitSize = false;

            if( Double.isFinite( height ) && ( Double.isFinite( width ) ) ) {
                this.size = new TileRequest( height, width );
                hasExplicitSize = true;
            }

            this.sizeFactor = DomUtil.getDouble( elem, ImageItem2.sizeFactorKey, Double.NaN );

            if( Double.isNaN( sizeFactor ) ) {
                if( this.size != null ) {
                    this.sizeFactor = this.size.getFirst();
                }
            }

            String savedPath = DomUtil.getString( elem, ImageItem2.outputNameKey );

            if( ( savedPath != null ) ) {
                this.setName( savedPath );
            }
        }

        public double getSizeFactor() {
            return this.sizeFactor;
        }

        public void setSizeFactor( double sizeFactor ) {
            this.sizeFactor = sizeFactor;
        }

        public void updateTransform() {
            this.updateMatrices( true );
        }

        private boolean loadCorners( Element elem ) {
            String defaultLabelE = getDefaultLabel();
            Point3 cornerA = this.parsePoint3( DomUtil.getString( elem, STRINGS[11] ) );

            if( cornerA != null ) {
                this.corners.cornerA = cornerA;

                if( defaultLabelE == null ) {
                    PointF cornerB = this.parsePoint2( DomUtil.getString( elem, STRINGS[47] ) );

                    if( cornerB != null ) {
                        this.corners.cornerB = cornerB;

                        if( defaultLabelE == null ) {
                            Point3 cornerC = this.parsePoint3( DomUtil.getString( elem, STRINGS[31] ) );

                            if( cornerC != null ) {
                                this.corners.cornerC = cornerC;

                                if( defaultLabelE == null ) {
                                    PointF cornerD = this.parsePoint2( DomUtil.getString( elem, STRINGS[32] ) );

                                    if( cornerD != null ) {
                                        this.corners.cornerD = cornerD;

                                        if( defaultLabelE == null ) {
                                            return true;
                                        }
                                    }

                                    Log.logger.error( STRINGS[0] + this.name + STRINGS[39] );
                                    return false;
                                }
                            }

                            Log.logger.error( STRINGS[0] + this.name + STRINGS[27] );
                            return false;
                        }
                    }

                    Log.logger.error( STRINGS[0] + this.name + STRINGS[30] );
                    return false;
                }
            }

            Log.logger.error( STRINGS[7] + this.name + STRINGS[6] );
            return false;
        }

        private Point3 parsePoint3( String expr ) {
            Point3 point;

            String[] values = ( expr != null ) ? splitValues( expr ) : null;

            if( !CollectionUtils.isEmpty( values ) ) {
                point = new Point3();
                point.x = Float.parseFloat( values[0].trim() );
                point.y = Float.parseFloat( values[1].trim() );

                if( values.length > 2 ) {
                    point.z = Float.parseFloat( values[2].trim() );
                }
                point = ScanUtils.normalize( point );
            } else {
                point = null;
            }

            return point;
        }

        private PointF parsePoint2( String javafxPoint ) {
            String[] values = ( javafxPoint != null ) ? splitValues( javafxPoint ) : null;

            if( ( values != null ) && ( values.length > 1 ) ) {
                PointF p = new PointF();

                p.x = Float.parseFloat( values[0].trim() );
                p.y = Float.parseFloat( values[1].trim() );

                return p;
            } else {
                return null;
            }
        }

        public void saveToXml( Document doc, Element elem, int i ) {
            if( this.path != null || this.isIgnored() ) {
                ColorParser.addChild( doc, elem, STRINGS[10], String.valueOf( i ) );

                if( !CollectionUtils.isEmpty( this.name ) ) {
                    ColorParser.addChild( doc, elem, STRINGS[40], this.name );
                }

                ColorParser.addChild( doc, elem, STRINGS[26], ImageItem2.TYPE_VALUE );
                ColorParser.addChild( doc, elem, STRINGS[12], this.getPath() );

                if( this.state != ScanState.PUBLISHED ) {
                    ColorParser.addChild( doc, elem, STRINGS[42], this.state.name() );
                }

                if( Double.isFinite( this.sizeFactor ) ) {
                    ColorParser.addChild( doc, elem, STRINGS[34],
                            String.valueOf( this.sizeFactor ) );
                }

                if( size != null ) {
                    if( Double.isFinite( this.getSize().getFirst() ) ) {
                        ColorParser.addChild( doc, elem, STRINGS[8],
                                String.valueOf( this.getSize().getFirst() ) );
                    }
                }

                if( size != null ) {
                    if( Double.isFinite( this.getSize().getSecond() ) ) {
                        ColorParser.addChild( doc, elem, STRINGS[1],
                                String.valueOf( this.getSize().getSecond() ) );
                    }
                }

                if( this.outputName == null ) {
                    int round = 3;
                    String rounded = PointFormatter.format( this.getCornerA() );
                    ColorParser.addChild( doc, elem, ImageItem2.cornerAKey, rounded );

                    double factor = Math.pow( 10.0, round );

                    float bx = (float)( Math.round( getCornerB().x * factor ) / factor );
                    float by = (float)( Math.round( getCornerB().y * factor ) / factor );
                    String cornerB = String.valueOf( (int)bx ) + " " + String.valueOf( (int)by );
                    ColorParser.addChild( doc, elem, ImageItem2.cornerBKey, cornerB );

                    String cornerC = PointFormatter.format( this.getCornerC() );
                    ColorParser.addChild( doc, elem, ImageItem2.cornerCKey, cornerC );

                    float dx = (float)( Math.round( this.getCornerD().x * factor ) / factor );
                    float dy = (float)( Math.round( this.getCornerD().y * factor ) / factor );
                    String cornerD = String.valueOf( (int)dx ) + " " + String.valueOf( (int)dy );
                    ColorParser.addChild( doc, elem, ImageItem2.cornerDKey, cornerD );

                    doc.createElement( STRINGS[41] );

                    String originLf = (int)origin.x + " " + (int)origin.y;
                    ColorParser.addChild( doc, elem, ImageItem2.originKey, originLf );
                }
            }

            if( this.outputName != null ) {
                ColorParser.addChild( doc, elem, STRINGS[22], this.outputName );
            }
        }

        public void setTag( String tag ) {
            this.tag = tag;
        }

        public String getTag() {
            return this.tag;
        }

        public double getAngle() {
            if( this.rotationTransform.y > 0 ) {
                return Math.atan2( this.rotationTransform.y, this.rotationTransform.x );
            } else {
                return Math.atan2( -this.rotationTransform.y, this.rotationTransform.x );
            }
        }

        public void resetTargetCorners() {
            targetCorners.reset();
        }

        public void applyTargetCorners() {
            this.corners.set( this.targetCorners );
            this.resetTargetCorners();
            this.updateMatrices( true );
        }

        @Override
        public boolean equals( Object o ) {
            if( this == o )
                return true;
            if( o == null || getClass() != o.getClass() )
                return false;
            ImageItem2 imageItem2 = (ImageItem2)o;

            return this.equalsItem( imageItem2 );
        }

        public boolean equalsItem( ImageItem2 other ) {
            if( other == null ) {
                return false;
            }

            boolean enabled1 = CollectionUtils.isEqual( this.enabled, other.enabled );
            boolean cornersValid1 = CollectionUtils.isEqual( this.cornersValid,
                    other.cornersValid );
            boolean origin1 = CollectionUtils.isEqual( this.origin, other.origin );
            boolean name1 = CollectionUtils.isEqual( (Object)this.name, (Object)other.name );
            boolean title1 = CollectionUtils.isEqual( (Object)this.title, (Object)other.title );
            boolean path1 = CollectionUtils.isEqual( this.path, other.path );
            boolean outputName1 = CollectionUtils.isEqual( (Object)this.outputName, (Object)other.outputName );
            boolean rotationTransform1 = CollectionUtils.isEqual( this.rotationTransform,
                    other.rotationTransform );
            boolean legacyScale1 = CollectionUtils.isEqual( this.legacyScale,
                    other.legacyScale );
            boolean corners1 = CollectionUtils.isEqual( this.corners, other.corners );
            boolean targetCorners1 = CollectionUtils.isEqual( this.targetCorners,
                    other.targetCorners );
            boolean sizeFactor1 = CollectionUtils.isEqual( this.sizeFactor,
                    other.sizeFactor );
            boolean size1 = CollectionUtils.isEqual( this.size, other.size );
            boolean order1 = CollectionUtils.isEqual( this.order, other.order );

            return enabled1 && cornersValid1 && origin1 && name1 && title1 && path1
                    && outputName1 && rotationTransform1 && legacyScale1 && corners1
                    && targetCorners1 && sizeFactor1 && size1 && order1;
        }

        @Override
        public int hashCode() {
            return Objects.hash( this.enabled, this.cornersValid, this.origin, this.name, this.title,
                    this.path, this.outputName, this.rotationTransform, this.legacyScale, this.corners, this.targetCorners,
                    this.sizeFactor, this.size, this.order );
        }

        public Path resolveAbsolutePath( Photo photo ) {
            Path path = this.resolveOutputPath( photo );

            if( CollectionUtils.isMissing( path ) ) {
                return null;
            }

            if( !path.isAbsolute() ) {
                path = photo.getDirectory().resolve( path );
            }

            return path;
        }

        public boolean deleteFile( Photo photo ) {
            if( this.getState() == ScanState.UNCONVERTED ) {
                return true;
            }

            Path path = this.resolveOutputPath( photo );

            if( CollectionUtils.isMissing( path ) ) {
                return false;
            }

            try {
                Files.delete( path );
                return true;
            } catch( IOException e ) {
                Log.logger.error( Log.describe( e ) );
            }

            return false;
        }

        /** rebuild the transformation matrices. */
        @NonNull
        public void updateMatrices( boolean force ) {
            if( force || this.transformMatrix == null ) {
                this.transformMatrix = ImageItem2.buildMatrix(
                        this.getCornerB(), this.getCornerD(),
                        this.getCornerA(), this.getCornerC()
                );
                this.inverseMatrix = AngleMath.invert( this.transformMatrix );
            }
        }

        /**
         * Calculates the rotation, scale and translation that maps an [x,z] model
         * coordinate onto a texture coordinate, so that wa maps to tb and wc maps to td.
         *
         * @param tb texture point of wa
         * @param td texture point of wc
         * @param wa first model point
         * @param wc second model point
         * @return the calculated matrix
         */
        @NonNull
        protected static Quaternion buildMatrix(
                PointF tb,
                PointF td,
                final Point3 wa,
                final Point3 wc
        ) {
            String defaultLabelE = getDefaultLabel();

            // one row per texture component: [x, -z, 1, 0] and [z, x, 0, 1]
            ErrorInfo widthMap = new ErrorInfo();
            widthMap.m00 = wa.getX();
            widthMap.m01 = -wa.getZ();
            widthMap.m02 = 1;

            widthMap.m10 = wa.getZ();
            widthMap.m11 = wa.getX();
            widthMap.m13 = 1;

            widthMap.m20 = wc.getX();
            widthMap.m21 = -wc.getZ();
            widthMap.m22 = 1;

            widthMap.m30 = wc.getZ();
            widthMap.m31 = wc.getX();
            widthMap.m33 = 1;

            ErrorInfo widthInverse = AngleMath.invert( widthMap );
            Quad quad = new Quad(
                    tb.getX(), tb.getY(),
                    td.getX(), td.getY() );

            Quad map = new Quad( quad );
            widthInverse.transform( map );
            Quaternion matrix = new Quaternion();

            matrix.m00 = map.x;
            matrix.m01 = -map.y;
            matrix.m02 = map.z;

            matrix.m10 = map.y;
            matrix.m11 = map.x;
            matrix.m12 = map.w;

            matrix.m22 = 1;

            if( defaultLabelE != null ) {
                AppState.start( new String[2] );
            }

            return matrix;
        }

        public double getDisplayScale() {
            return getMatrixScale( this.transformMatrix );
        }

        private static double getMatrixScale( Quaternion matrix ) {
            double c = matrix.m00;
            double s = matrix.m10;
            double scale = Math.sqrt( c * c + s * s );
            return scale;
        }

        @NonNull
        public Point3d mapToDisplay( double screenX, double screenY ) {
            if( this.inverseMatrix == null ) {
                return new Point3d();
            }

            Point3d point2d = new Point3d( screenX, screenY, 1 );

            this.updateMatrices( false );

            this.inverseMatrix.transform( point2d );

            {
                Point3d point3d = new Point3d( point2d.x, 0, point2d.y );
                return point3d;
            }
        }

        public AngleRange mapToScreen( Point3d w ) {
            Point3d p2d = ScanUtils.toPlane( w );
            if( this.transformMatrix != null ) {
                this.transformMatrix.transform( p2d );
            }

            return new AngleRange( p2d.x, p2d.y );
        }

        public Point3d mapToWorld( AngleRange t ) {
            Point3d point = new Point3d( t.x, t.y, 1 );

            if( this.inverseMatrix != null ) {
                this.inverseMatrix.transform( point );
            }

            return ScanUtils.fromPlane( point );
        }

        public void setWidth( double value ) {
            this.size.setWidth( value );
        }

        public void setHeight( double value ) {
            this.size.setHeight( value );
        }

        public void setSize( TileRequest size ) {
            this.size.set( size );
        }

        /**
         * Reads the image at the given path and passes it to ImageUtil with a size of 1024.
         *
         * @param path
         * @return
         */
        public static BufferedImage loadImage( Path path ) {
            BufferedImage bi = ImageUtil.read( path );
            int maxSize = 1024;
            BufferedImage imageResized = ImageUtil.limitSize( bi, maxSize );
            return imageResized;
        }

        public static void setDefaultLabel( String text ) {
            defaultLabel = text;
        }

        public static String getDefaultLabel() {
            return defaultLabel;
        }
    }
