/*
 * Runs an OpenCL rendering pipeline that turns projected points into image data. prepare looks up
 * the program and render kernel, sizes and allocates the parameter and mask buffers and two matrix
 * buffers, and must succeed before renderFrame runs. renderFrame builds a sample set; for each
 * pass step it uploads the combined transform, prepares the target and streams projected points
 * into the parameter buffer as 20-byte ray entries. The render kernel is launched whenever that
 * buffer fills and again at the end of each step. runMaskKernels fills the per-pixel weight buffer
 * from a mask image, and renderImagePair writes colour and depth output back into images from the
 * shared buffer fields.
 */
package unnamed;

import static unnamed.Log.LOGGER;

import com.jogamp.opencl.CLMemory.Mem;
import com.jogamp.opencl.CLProgram;

import annotations.NonNull;
import annotations.Nullable;

import benchmark.ClBuffer;
import benchmark.ClConstants;
import benchmark.ClContext;
import benchmark.ClException;
import benchmark.ClKernel;

import settings.AppConfig;
import settings.PatchMode;

import geometry.Category;
import geometry.Coordinate;
import geometry.Point32;
import geometry.Range;
import geometry.Transform;
import geometry.Vector3;

import image.ImageSource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Subclasses supply the camera used for mask rendering, the sample count written into the angle,
 * and the reversed flag checked by renderImagePair.
 */
public abstract class RendererBase {
	/**
	 * Created once in the constructor; every buffer, kernel and transfer call in this class goes
	 * through it, except in toBinaryMask, which also creates a second context.
	 */
	@NonNull
	private final ClContext context;
	
	@NonNull
	private final AppConfig config;
	
	
	public ClContext getContext() {
		return context;
	}
	
	public AppConfig getConfig() {
		return config;
	}
	
	/**
	 * Set by prepare and used as the last of the three transforms combined in runTransformed; it
	 * may be null.
	 */
	@Nullable
	private Transform projection;

	/**
	 * Per-pixel float weights; only runMaskKernels allocates it, with one element per mask image
	 * pixel.
	 */
	protected ClBuffer<FloatBuffer> weightBuffer;
	/**
	 * Allocated by prepare with one 28-byte entry per depth image pixel; read and written by the
	 * render and mask kernels.
	 */
	protected ClBuffer<ByteBuffer> maskBuffer;
	
	/**
	 * Holds the ray entries that writeVertex appends (three floats and two ints, 20 bytes each);
	 * its position tells the render task how many rays are pending.
	 */
	protected ClBuffer<ByteBuffer> paramBuffer;
	/**
	 * Receives the combined transform in runKernels, while tempBuffer receives a separate copy of
	 * it.
	 */
	protected ClBuffer<FloatBuffer> inputBuffer;
	protected ClBuffer<FloatBuffer> tempBuffer;
	
	/**
	 * Passed to the render kernel and used in prepare to turn the ray capacity into a group count.
	 */
	protected int tileSize = 16;
	/**
	 * Pixel offset handed to the render kernel.
	 */
	private int offset = 0;
	
	protected List<RenderPass> passes = new ArrayList<>();
	protected ClKernel kernel;

	/**
	 * Focal factor from updateScale, divided by the demo scale factor when a demo type is set.
	 */
	private double scale;
	/**
	 * Overwritten by prepareTarget with the sample count or 0 when the pass level is not negative;
	 * renderImagePair accepts it only when isReversed() is true exactly when the angle is -1.
	 */
	private int angle = -10;
	
	/**
	 * Messages for logs and progress reports, looked up by index; the static initializer fills all
	 * 144 slots once.
	 */
	private static final String[] STRINGS;

	// Decodes the packed string table.
	static {
		String[] strings = new String[144];
		int count = 0;
		String packed = "";
		int key = 68;
		int partLength = 29;
		int pos = -1;
		boolean secondPart = false;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
					case 0:
						mask = 37;
						break;
					case 1:
						mask = 22;
						break;
					case 2:
						mask = 103;
						break;
					case 3:
						mask = 6;
						break;
					case 4:
						mask = 50;
						break;
					case 5:
						mask = 110;
						break;
					default:
						mask = 98;
						break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			strings[count++] = new String(chars).intern();
			pos += partLength;
			if (pos < packed.length()) {
				// The character that follows each segment gives the length of the next one, so
				// segments may differ in length.
				partLength = packed.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			secondPart = true;
			packed = "";
			key = 82;
			partLength = 13;
			pos = -1;
		}
		STRINGS = strings;
	}
	
	public double getScale() {
		return scale;
	}
	
	@Nullable 
	public Transform getProjection() {
		return projection;
	}
	
	public void setProjection(@Nullable Transform projection) {
		this.projection = projection; 
	}
	
	public int getAngle() {
		return angle;
	}
	
	public void setAngle(int angle) {
		this.angle = angle;
	}
	
	/**
	 * toBinaryMask passes the same three values, 0.5, 0.9 and 3, to its kernel as literals.
	 */
	private static final float THRESHOLD = 0.5f;
	private static final float UPPER_THRESHOLD = 0.9f;
	private static final int SAMPLE_STEP = 3;
	/**
	 * Samples per point for filters that are not eye-based, and the size handed to each SampleSet.
	 */
	private static final int SAMPLE_LIMIT = 50;

	/**
	 * The camera whose matrix runMaskKernels uploads; prepareTarget compares it by identity with
	 * each target's source camera.
	 */
	@NonNull 
	protected abstract Camera getProjectionType();
	
	public List<RenderPass> getPasses() {
		return passes;
	}
	
	/**
	 * Fails with NullPointerException at construction if either factory returns null.
	 */
	protected RendererBase() {
		this.context = Objects.requireNonNull(ClContext.create());
		this.config = Objects.requireNonNull(AppConfig.create());
	} 
	
	protected void resetBuffers() {
		reallocateBuffers();
	}
	
	/**
	 * Releases every shared buffer and stores whatever release returns in each field. Only prepare
	 * and runMaskKernels create these buffers again, so prepare must run again before the next
	 * frame.
	 */
	protected void reallocateBuffers() {
		this.inputBuffer = getContext().release(inputBuffer);
		this.tempBuffer = getContext().release(tempBuffer);
		reallocateParamBuffer();
		maskBuffer = getContext().release(maskBuffer);
		weightBuffer = getContext().release(weightBuffer);
	}

	/**
	 * Called by reallocateBuffers between releasing the temp buffer and the mask buffer, so an
	 * override also runs during every full reset.
	 */
	protected void reallocateParamBuffer() {
		this.paramBuffer = getContext().release(paramBuffer);
	}

	@SuppressWarnings("null")
	@NonNull 
	protected ImageResult prepare(@Nullable Transform projection, @NonNull ImageResult w) {
		setProjection(projection);
		// When profiling is on, pending queued work is flushed before the new setup begins.
		if( ClContext.isProfiling() ) {
			getContext().flush();
		}
		
		LOGGER.error(STRINGS[35] + CollectionUtils.describe( getContext().getPlatform() ) );
		CLProgram program = getContext().getProgram( STRINGS[13] );
		if( program == null ) {
			LOGGER.error(STRINGS[98]);
			return ImageResult.of( RenderStatus.COMPILE_FAILED );
		}
		
		
		kernel = getContext().getKernel( STRINGS[41] );
		if( kernel == null ) {
			LOGGER.error(STRINGS[91]);
			return ImageResult.of( RenderStatus.COMPILE_FAILED );
		}
		
		if( !getConfig().hasBuffers() ) {
			return ImageResult.of( RenderStatus.CREATE_BUFFERS );
		}

		if( !getConfig().prepare( getConfig().getDemoType() ) ) {
			return ImageResult.of( RenderStatus.CREATE_BUFFERS );
		}
		
		BufferedImage depth = w.depth();
		if( depth == null ) {
			LOGGER.error(STRINGS[108]);
			return ImageResult.of( RenderStatus.UNPREPARED );
		}

		updateScale( depth.getWidth() );
		
		int dim = depth.getWidth() * depth.getHeight();
		if( dim <= 0 ) {
			LOGGER.error(STRINGS[73]);
			return ImageResult.of( RenderStatus.UNPREPARED );
		}

		// t is a quarter of the device's maximum single allocation, capped at a fixed limit. For
		// example, with a 536870912-byte maximum, t is 134217728, rays is 6710886, and the kernel
		// is sized for 419430 tiles of 16.
		int t = (int) Math.min( getContext().getDevice().getMaxMemAllocSize() / 4f, 2.6786182E08f );
		
		// Bytes per ray entry in the parameter buffer
		int frac = 20;
		
		int rays = t / frac;
		
		int localSize = getContext().computeGroups( kernel, rays / tileSize );
		
		// Rounds the ray capacity to whole groups; paramBuffer then holds elts entries of 5 * 4 =
		// 20 bytes, matching the two ints and three floats writeVertex puts per point.
		int elts = localSize * tileSize;
		
		try {
			paramBuffer = getContext().createBuffer( elts, 5 * 4, new Mem[] { Mem.READ_ONLY } );
			maskBuffer = getContext().createBuffer( dim, 4 * 7, new Mem[] { Mem.READ_WRITE } );
			LOGGER.debug(STRINGS[68] + CollectionUtils.describe( getContext().getPlatform() ) );
		}
		catch( Exception e ) {
			LOGGER.error(STRINGS[64] + e.getMessage() + STRINGS[4] + dim + STRINGS[48] + t + STRINGS[124] + elts + STRINGS[69] + localSize);
			LOGGER.error(Log.stackTrace( e ) );
			return ImageResult.of( RenderStatus.CREATE_BUFFERS );
		}
		
		// Created without a category; runKernels uploads the transform into both buffers before
		// each step.
		try {
			inputBuffer = getContext().createMatrixBuffer( (Category) null );
			tempBuffer = getContext().createMatrixBuffer( (Category) null );
		}
		catch( ClException e ) {
			LOGGER.error(STRINGS[90] + e.getMessage() + STRINGS[136]);
			LOGGER.error( Log.stackTrace( e ) );
			return ImageResult.of( RenderStatus.CREATE_BUFFERS );
		}
		
		if( getConfig().isCancelled() ) {
			return ImageResult.of( RenderStatus.ABORT );
		}
		
		return w.withCode( RenderStatus.SUCCESS );
	}
	
	private RenderStatus executeStep(PassStep data) {
		return runTransformed( data.getCamera(), data.getTransform() );
	}

	/**
	 * Combines the step transform, the camera matrix and the stored projection, in that order,
	 * into one Category. runMaskKernels passes a null transform here.
	 */
	private RenderStatus runTransformed(Camera cameraI, Transform transform) {
		Category affine = new Category( Clipboard2.combine( new Transform[] { transform, cameraI.getMatrix( false ), getProjection() } ) );
		return runKernels( affine );
	}
	
	/**
	 * Uploads the combined transform into inputBuffer and an independent copy into tempBuffer,
	 * then transfers both. Any exception, or a transfer that returns false, is logged with the
	 * projection, matrix and buffers and turned into CREATE_BUFFERS. No kernel is launched here.
	 */
	private RenderStatus runKernels(Category affine) {
		Category matrix = null;
		try {
	
			matrix = Clipboard2.copy( affine );
			
			try {
				getContext().upload( inputBuffer, affine );
				
				getContext().upload( tempBuffer, matrix );
	
				// A false return is turned into an exception so that the catch below logs it with
				// the same details.
				if( !getContext().transfer( inputBuffer, false ) ) {
					throw new RenderException(STRINGS[12], RenderStatus.EXCEPTION );
				}
				if( !getContext().transfer( tempBuffer, false ) ) {
					throw new RenderException(STRINGS[39], RenderStatus.EXCEPTION );
				}
			}
			catch(Exception e) {
				LOGGER.error( STRINGS[119] + e.getMessage() + STRINGS[14] + getProjection() + STRINGS[53] + matrix + STRINGS[102] + inputBuffer + STRINGS[36] + tempBuffer );
				LOGGER.error( Log.stackTrace( e ) );
				return RenderStatus.CREATE_BUFFERS;
			}
			
		}
		catch(Exception e) {
			LOGGER.error( STRINGS[119] + e.getMessage() + STRINGS[14] + getProjection() + STRINGS[53] + matrix + STRINGS[102] + inputBuffer + STRINGS[36] + tempBuffer );
			LOGGER.error( Log.stackTrace( e ) );
			return RenderStatus.CREATE_BUFFERS;
		}
		
		return RenderStatus.SUCCESS;
	}
	
	
	/**
	 * Computes 2 * tan(pi / lineSize); for example, lineSize 4 gives 2 * tan(pi / 4) = 2. A
	 * lineSize of 0 makes the double division infinite and the tangent NaN.
	 */
	public static float focalFactor( int lineSize ) {
		return (float) (2 * Math.tan(Math.PI * 2 / lineSize / 2));
	}
	
	/**
	 * For example, a width of 4 gives a focal factor of 2, and a demo scale factor of 2 then
	 * leaves a scale of 1.
	 */
	public double updateScale(int imageWidth) {
		scale = focalFactor( imageWidth );
		
		PatchMode dt = getConfig().getDemoType();
		if( dt != null ) 
		{
			scale = getScale() / getConfig().getDemoConfig( dt ).getScaleFactor();
		}
		return getScale();
	}
	
	/**
	 * For a DataModel with a valid builder, aims a look-at view from startPoint toward the mesh
	 * centre after the node transform. It moves each coordinate into view space and gathers the
	 * full horizontal and vertical angular extents. It returns a SimpleProjection when any point
	 * is not in front (z >= 0) or either extent exceeds 0.9 pi, and otherwise a BernardProjection
	 * bounded by the half angles with near 0.1 and far 600. Any other Shape2 gets a
	 * SimpleProjection; an invalid builder or a null shape gives null.
	 */
	protected static View createProjector(Shape2 s, Point32 startPoint, double scale2) {
		if( s instanceof DataModel )
		{
			DataModel mo = (DataModel)s;
			Builder mesh = mo.getBuilder();
			if( !Builder.isValid( mesh ) ) {
				return null;
			}
			
			Point32 center = mesh.getCenter();
			Transform transform = mo.getNode().getTransform( false );
			Point32 centerT = new Point32( center );
			if( transform != null ) transform.transform( centerT );
			
			Vector3 dir = GeometryUtil.direction(startPoint, centerT);
			Transform view = GeometryUtil.lookAt(startPoint, GeometryUtil.up(), dir);

			Range angles = new Range();
			
			for( Coordinate cs : mesh.getCoordinates() ) {
				if( transform != null ) {
					transform.transform( cs );
				}
				
				view.transform( cs );
				
				Vector3 vn2 = new Vector3( cs );
				vn2.normalize();
				
				if( cs.z >= 0 ) {
					LOGGER.error( STRINGS[6] );
					return new SimpleProjection( startPoint, null, scale2 );
				} 
				
				// Points in front have negative z, so the angles are measured from the -z axis.
				// For example, a direction with x = 0.5 and z = -0.5 gives atan2(0.5, 0.5) = pi/4,
				// a full extent of pi/2.
				Range rxy = new Range( 
						Math.atan2(vn2.x, -vn2.z), 
						Math.atan2(vn2.y, -vn2.z) );
				
				angles.x = Math.max( angles.x, 2 * Math.abs( rxy.x ) );
				// Only the vertical extent is capped at pi; the horizontal one can grow up to 2 pi
				// and so trigger the fallback.
				angles.y = Math.max( angles.y, Math.min( Math.PI, 2 * Math.abs( rxy.y ) ) );
			}

			// Views wider than this fall back to the simple projector
			if( angles.x > 0.9 * Math.PI || angles.y > 0.9 * Math.PI )
			{
				return new SimpleProjection( startPoint, null, scale2 );
			}
			
			LOGGER.debug( String.format(STRINGS[2], angles.x * 180.0 / Math.PI, angles.y * 180.0 / Math.PI ) );
			
			ViewBounds grid = new ViewBounds( startPoint, dir, 
					GeometryUtil.up(), 
					angles.x / 2.0, 
					angles.y / 2.0, 
					0.1, 
					600.0);
			
			return new BernardProjection( grid, null, scale2, 0.0, t -> false, ProjectionType.PROJECT_BB_BERNARD );
		}
		else if( s instanceof Shape2 )
		{
			return new SimpleProjection( startPoint, null, scale2 );
		}
		
		return null;
	}
	
	/**
	 * The offset parameter is the number of pending ray entries; zero or fewer returns SUCCESS
	 * without touching the device. The field this.offset is a separate pixel offset set by
	 * prepareTarget. The first missing prerequisite is reported, and the method returns
	 * UNPREPARED, or ABORT when cancelled. A kernel failure is reported with every argument and
	 * buffer size, and its status is returned.
	 */
	private synchronized RenderStatus renderChunk(int offset, Dimension d, ProgressListener2 items2) {
		if( offset <= 0 ) {
			return RenderStatus.SUCCESS;
		}
		
		RenderStatus status = RenderStatus.UNPREPARED;
		String reason = "";
		
		if( getConfig() == null ) {
			reason = STRINGS[21];
		}
		else if( getConfig().isCancelled() ) {
			reason = STRINGS[43];
			status = RenderStatus.ABORT;
		}
		else if( d == null ) {
			reason = STRINGS[138];
		}
		else if( this.offset < 0 ) {
			reason = STRINGS[140];
		}
		else if( kernel == null ) {
			reason = STRINGS[116];
		}
		else if( paramBuffer == null ) {
			reason = STRINGS[114];
		}
		else if( weightBuffer == null ) {
			reason = STRINGS[10];
		}
		else if( tempBuffer == null ) {
			reason = STRINGS[38];
		}
		else if( maskBuffer == null ) {
			reason = STRINGS[50];
		}
		else if( getConfig().getRayBuffer() == null ) {
			reason = STRINGS[31];
		}
		else if( getConfig().getNormalBuffer() == null ) {
			reason = STRINGS[70];
		}
		else if( getConfig().getSeedBuffer() == null ) {
			reason = STRINGS[113];
		}
		else if( getConfig().getIndexBuffer() == null ) {
			reason = STRINGS[55];
		}
		else {
			status =  RenderStatus.SUCCESS;
		}
		
		if( status != RenderStatus.SUCCESS ) {
			items2.report( reason );
			return status;
		}
		
		ClBuffer sourceBuffer = getConfig().getRayBuffer();
		RenderException exception = null;
		
		try {
			kernel.lock();
			
		}
		catch( Exception e ) {
			exception = new RenderException(STRINGS[101], RenderStatus.OCL_KERNEL_ERROR, e );
		}
		
		if( exception == null ) {
			try {
				kernel.resetArgs();
				int width = (int)d.getWidth();
				int height = (int)d.getHeight();
					// The fifteen arguments are set by position, so this order has to match the
					// render kernel's parameter list.
					kernel
					.setArg( paramBuffer )
					.setIntArg( offset )
					.setIntArg( tileSize )
					.setIntArg( width )
					.setIntArg( height )
					.setArg( weightBuffer )
					.setArg( sourceBuffer )
					.setIntArg( this.offset )
					.setIntArg(getAngle())
					.setArg(tempBuffer)
					.setArg(getConfig().getNormalBuffer())
					.setArg(maskBuffer)
					.setArg(getConfig().getSeedBuffer())
					.setArg(getConfig().getIndexBuffer())
					.setArg(getConfig().getSampleBuffer())
					;
			}
			catch( Exception e ) {
				exception = new RenderException(STRINGS[56], RenderStatus.OCL_KERNEL_ERROR, e );
			}
		}
		
		// The global size comes from the ray count of this chunk, not from the image size.
		int groups = getContext().computeGroups( kernel, offset);
				
		if( exception == null) {
			try {
				// Cancelling after the arguments are set returns SKIPPED without enqueuing,
				// leaving the caller's buffer already rewound.
				if(getConfig().isCancelled()) {
					return RenderStatus.SKIPPED;
				}
		
				if( !getContext().check( paramBuffer ) ) {
					throw new Exception(STRINGS[0] );
				}

				kernel.enqueue( 0, groups, 0, false );
			}
			catch( Exception e ) {
				exception = new RenderException(STRINGS[18], RenderStatus.OCL_KERNEL_ERROR, e );
			}
		}
		
		if( exception != null ) {
			String status2 = 
					exception.getMessage() +
					STRINGS[84] + paramBuffer.getSize() +
					STRINGS[139] + offset + 
					STRINGS[128] + tileSize + 
					STRINGS[32] + d.getWidth() + 
					STRINGS[25] + d.getHeight() + 
					STRINGS[103] + weightBuffer.getSize() + 
					STRINGS[1] + getConfig().getRayBuffer().getSize() + 
					STRINGS[67] + this.offset + 
					STRINGS[52] + getAngle() + 
					STRINGS[79] + tempBuffer.getSize() + 
					STRINGS[110] + getConfig().getNormalBuffer().getSize() + 
					STRINGS[9] + maskBuffer.getSize() + 
					STRINGS[49] + getConfig().getSeedBuffer().getSize() + 
					STRINGS[29] + getConfig().getIndexBuffer().getSize() + 
					STRINGS[81] + getConfig().getSampleBuffer().getSize();
			
			items2.reportFailure( status2, exception );
			return exception.getStatus();
		}
		
		return RenderStatus.SUCCESS;
	}
	
	/**
	 * The status starts as MASK, so each failed prerequisite except cancellation returns MASK.
	 * After the checks it releases the old weight buffer, uploads the projection camera transform,
	 * creates an image from the source and a new weight buffer of one float per pixel, and runs
	 * the mask-collect kernel and then the weight-collect kernel. On an error it reports the sizes
	 * and releases the weight buffer; the source image buffer is released on every path that
	 * reaches the end.
	 */
	protected synchronized RenderStatus runMaskKernels(ImageSource source, @NonNull ProgressListener2 items2 ) {
	    ClKernel maskCollectKernel = getContext().getKernel(STRINGS[78]);
	    ClKernel collectWeightsKernel = getContext().getKernel(STRINGS[92]);
	    
	    RenderStatus status = RenderStatus.MASK;
	    String reason = "";
	    
	    if( getConfig() == null ) {
			reason = STRINGS[94];
		}
		else if( getConfig().isCancelled() ) {
			reason = STRINGS[130];
			status = RenderStatus.ABORT;
		}
	    else if( maskCollectKernel == null ) {
	    	reason = STRINGS[16];
	    }
	    else if( collectWeightsKernel == null ) {
	    	reason = STRINGS[20];
	    }
	    else if( inputBuffer == null ) {
			reason = STRINGS[142];
		}
		else if( getConfig().getSampleBuffer() == null ) {
			reason = STRINGS[123];
		}
	    else
	    {
	    	status =  RenderStatus.SUCCESS;
	    }
	    
	    if( status != RenderStatus.SUCCESS ) {
	    	LOGGER.error(STRINGS[122] + reason );
			return status;
		}
	    
		RenderException exception = null;
	    
	    if( source == null ) {
	    	items2.report(STRINGS[23]);
	    	return RenderStatus.UNPREPARED;
	    }
	    if( !source.isValid() ) {
	    	items2.report(STRINGS[30]);
	    	return RenderStatus.UNPREPARED;
	    }
		
		int width = source.getWidth();
		int height = source.getHeight();
		int dim = width * height;
	    if( dim <= 0 ) {
	    	items2.report(STRINGS[115]);
	    	return RenderStatus.UNPREPARED;
	    }
		
		// The mask-collect kernel is sized for half the pixels and the weight kernel for all of
		// them. For example, 640 x 480 gives 153600 and 307200 work items before group rounding.
		int maskColGroups = getContext().computeGroups( maskCollectKernel, dim / 2 );
		int weiColGroups = getContext().computeGroups( collectWeightsKernel, dim );
		weightBuffer = getContext().release( weightBuffer );
		
		int count = AppContext4.getEngine().getObjects().size();
		// No objects is only logged; the capacity check below then expects an empty normal buffer.
		if( count == 0 ) {
			LOGGER.error(STRINGS[100]);
		}

		// The normal buffer must hold exactly 33 floats per object per element. For example, 2
		// objects and 3 elements need a capacity of 198.
		if( ((FloatBuffer)getConfig().getNormalBuffer().getBuffer()).capacity() != count * getConfig().getElements().size() * 33 ) {
			items2.report(STRINGS[76] );
			return RenderStatus.MASK;
		}
	
		runTransformed( getProjectionType(), null );
		
		ClBuffer image = null;
		
		try {
			BufferedImage maskImage = source.getImage(); 
			image = getContext().createImage(maskImage, Mem.READ_ONLY);
			
			weightBuffer = getContext().allocateTypedBuffer( dim, ClConstants.CL_FLOAT, 1, Mem.READ_WRITE );
		}
		catch( Exception e ) {
			exception = new RenderException(STRINGS[62], RenderStatus.CREATE_BUFFERS, e);
		}
		if( exception == null ) {
			if( image == null ) {
				exception = new RenderException(STRINGS[28], RenderStatus.MASK );
			}
			else if( weightBuffer == null ) {
				exception = new RenderException(STRINGS[104], RenderStatus.MASK );
			}
		}
		
		if( exception == null ) {
			try {
				 
				maskCollectKernel.resetArgs();
				maskCollectKernel
					.setArg(weightBuffer)
					.setArg(maskBuffer)
					.setArg(image)
					.setArg(getConfig().getSampleBuffer())
					.setArg(inputBuffer)
					.setArg(getConfig().getNormalBuffer())
					.setIntArg(width)
					.setIntArg(height)
					;
				collectWeightsKernel.resetArgs();
				collectWeightsKernel
					.setArg(weightBuffer)
					.setIntArg(width)
					.setIntArg(height)
					;
			}
			catch( Exception e ) {
				exception = new RenderException(STRINGS[7], RenderStatus.MASK, e );
			}
		}
		
		if( exception == null ) {
			try {
				maskCollectKernel.lock();
				if( !getContext().check( getConfig().getSampleBuffer() ) ) {
					exception = new RenderException(STRINGS[137], RenderStatus.OCL_KERNEL_ERROR );
				}
				else {
						maskCollectKernel.enqueue( 0, maskColGroups, 0 );
				}
				}
				catch( Exception e ) {
					exception = new RenderException(STRINGS[135], RenderStatus.OCL_KERNEL_ERROR, e );
				}
		}
		if( exception == null )
		{
			try {
				collectWeightsKernel.lock();
				collectWeightsKernel.enqueue( 0, weiColGroups, 0 );
				}
				catch( Exception e ) {
					exception = new RenderException(STRINGS[82], RenderStatus.OCL_KERNEL_ERROR, e );
				}
		}
		
		if( exception != null) {
			status = exception.getStatus();

			String status2 = 
					STRINGS[40] + exception.getMessage() +
					STRINGS[46] + weiColGroups +
					STRINGS[95] + maskColGroups +
					STRINGS[93] + (weightBuffer != null ? weightBuffer.getSize() : STRINGS[26] ) + 
					STRINGS[121] + (maskBuffer != null ? maskBuffer.getSize() : STRINGS[96] ) + 
					STRINGS[60] + (inputBuffer != null ? inputBuffer.getSize() : STRINGS[96] ) + 
					STRINGS[44] + (getConfig().getSampleBuffer() != null ? getConfig().getSampleBuffer().getSize() : STRINGS[96] ) + 
					STRINGS[24] + (image != null ? image.getSize() : STRINGS[96] ) + 
					STRINGS[111] + getConfig().getNormalBuffer().getSize() + 
					STRINGS[45] + width + 
					STRINGS[134] + height + 
					STRINGS[120] + Log.stackTrace( exception.getCause() );
			
			items2.report( status2 );
			
			getContext().release( weightBuffer );
		}
		LOGGER.debug(STRINGS[99]);
		getContext().release( image );
		
		return status;
	}
	
	/**
	 * Returns without drawing if mapping fails. Each float becomes one pixel, with row i / width
	 * and column i % width; for example, with width 10, i = 23 lands at column 3, row 2. Zero is
	 * black, positive infinity cyan, negative infinity red, other positives green, other negatives
	 * yellow and NaN gray.
	 */
	public void writeImage(ClBuffer<FloatBuffer> buffer, ImageSource count) {
		ImageLoader.verify(count.getImage(), STRINGS[88]);
		
		if( !getContext().map( buffer, true ) ) {
			return;
		}

		int total = count.getWidth() * count.getHeight();
		BufferedImage maskImage = new BufferedImage(count.getWidth(), count.getHeight(), BufferedImage.TYPE_INT_ARGB);
		
		FloatBuffer maskZBuffer = buffer.getBuffer();
	
		for(int i = 0; i < total; i++) {
			float v = maskZBuffer.get(i);
			
			int x = i / count.getWidth();
			int y = i % count.getWidth();
			
			if( v == 0 ) {
				maskImage.setRGB( y, x, Color.BLACK.getRGB() );
			}
			else if( v == Float.POSITIVE_INFINITY ) {
				maskImage.setRGB( y, x, Color.CYAN.getRGB() );
			}
			else if( v == Float.NEGATIVE_INFINITY ) {
				maskImage.setRGB( y, x, Color.RED.getRGB() );
			}
			else if( v > 0 ) {
				maskImage.setRGB( y, x, Color.GREEN.getRGB() );
			}
			else if( v < 0 ) {
				maskImage.setRGB( y, x, Color.YELLOW.getRGB() );
			}
			else if( Float.isNaN( v ) ) {
				maskImage.setRGB( y, x, Color.GRAY.getRGB() );
			}
			else {
				maskImage.setRGB( y, x, Color.PINK.getRGB() );
			}
		}
	
		ImageLoader.verify(maskImage, STRINGS[129] );
	}
	
	/**
	 * Returns UNPREPARED when w has no images, and COMPILE_FAILED after resetting the context when
	 * prepare never produced a kernel. An empty sample set only raises a progress message;
	 * rendering still goes on. The parameter buffer is rewound so ray entries start at byte 0, and
	 * a count of rendered rays above the sample count produces a warning.
	 */
	protected final synchronized ImageResult renderFrame(RenderPass pass, @NonNull ProgressListener2 items2, long limit, ImageResult w) {
		if(!w.hasImages()) {
			return (ImageResult.of( RenderStatus.UNPREPARED ));
		}
		if(kernel == null) {
			getContext().reset();
			items2.report(STRINGS[47]);
			return (ImageResult.of( RenderStatus.COMPILE_FAILED ));
		}

		SampleSet samplerBuffer = createSampleSet( pass, limit );
		if( samplerBuffer.getCount() == 0 ) {
			items2.accept(-1f, Messages.format(STRINGS[83], new Object[0]));
		}
		
		ByteBuffer buffer = paramBuffer.getBuffer();
		buffer.rewind();
		
		AtomicLong renderedRays = new AtomicLong(0);
		Supplier<RenderStatus> renderTask = createRenderTask(w.depth(), items2, samplerBuffer, buffer, renderedRays);

		RenderStatus status = runPasses( pass, renderTask );
		if( status != RenderStatus.SUCCESS ) {
			return ImageResult.of( status );
		}
		
		if( renderedRays.get() > samplerBuffer.getCount() ) {
			items2.warn(STRINGS[133] + renderedRays.get() + "" + samplerBuffer.getCount() );
		}
		
		// A cancel that arrives after every pass succeeded still turns the result into ABORT.
		RenderStatus finalStatus = getConfig().isCancelled() ? RenderStatus.ABORT : RenderStatus.SUCCESS;
		return w.withCode( finalStatus );
	}
	
	/**
	 * The task turns the parameter buffer's byte position into a ray count, rewinds the buffer for
	 * the next batch, adds to the running total, reports progress and launches the kernel on that
	 * chunk. For example, position 2000 means 100 rays, and a total of 500 out of 1000 samples
	 * reports 50 percent. With a sample count of 0, the float division gives positive infinity
	 * before clamping.
	 */
	private final Supplier<RenderStatus> createRenderTask(@NonNull BufferedImage image, @NonNull ProgressListener2 items2, SampleSet samplerBuffer, ByteBuffer buffer, AtomicLong renderedRays) {
		return () -> {
			if( getConfig().isCancelled() ) {
				return RenderStatus.ABORT;
			}
			
			int offset = buffer.position();
			// An empty buffer means nothing to render, so the kernel is not launched and progress
			// is not reported.
			if( offset == 0 ) {
				return RenderStatus.SUCCESS;
			}
			
			// Each ray entry takes 20 bytes
			int total = offset / 20;
	
			buffer.rewind();

			long totalRed = renderedRays.addAndGet( total );
			
			LOGGER.debug(STRINGS[63] + total );

			items2.accept(CollectionUtils.clamp( 100f * totalRed / samplerBuffer.getCount(), 0f, 100f ), totalRed + Messages.format(STRINGS[71], new Object[0]));
	
			RenderStatus status = renderChunk(total, new Dimension(image.getWidth(), image.getHeight()), items2);
			return status;
		};
	}
	
	/**
	 * Each sample must be a PointBatch, or the cast throws. Points that pass b, or all points when
	 * b is null, are appended; the batch is cleared; and the predicate returns false once
	 * cancelled.
	 */
	private final Predicate<Sample> createFilter(ByteBuffer buffer, Supplier<RenderStatus> renderTask, Predicate<ProjectedPoint> b) {
		return (sampler) -> {
			PointBatch batch = ((PointBatch)sampler);
			
			if(b == null) {
				for(ProjectedPoint v : batch) {
					writeVertex(buffer, renderTask, v);
				}
			}
			else {
				for(ProjectedPoint v : batch) {
					if(b.test(v)) {
						writeVertex(buffer, renderTask, v);
					}
				}
			}
			
			batch.clear();
			
			return !getConfig().isCancelled();
		};
	}

	/**
	 * Appends a vertex to the ray buffer, rendering the buffered rays first when it is full.
	 */
	private final void writeVertex(ByteBuffer buffer, Supplier<RenderStatus> renderTask, ProjectedPoint v) {
		// A flush happens when fewer than 20 bytes remain, one ray entry. Because the render task
		// rewinds the buffer, the put below then starts at position 0. A failed flush resets the
		// config's rays and throws; only non-abort messages get the status appended, since the
		// concatenation binds to the second branch of the conditional.
		if( buffer.capacity() - buffer.position() < 16 + 4 ) {
			RenderStatus status = renderTask.get();
			
			if( status != RenderStatus.SUCCESS ) {
				getConfig().resetRays();
				throw new RenderException(status == RenderStatus.ABORT ? STRINGS[105] : STRINGS[106] + status, status );
			}
		}
		
		try {
			buffer.
				putFloat( v.getX() ).
				putFloat( v.getY() ).
				putFloat( v.getZ() ).
				putInt( v.getIndex() ).
				putInt( v.getFlags() );
		}
		catch( Exception e ) {
			// Any failure while writing, such as an overflow, is rethrown as a RenderException
			// with CREATE_BUFFERS.
			throw new RenderException(STRINGS[77], RenderStatus.CREATE_BUFFERS, e );
		}
	}
	
	/**
	 * Short-circuits, so the writing predicate never sees a sample the ray filter rejects.
	 */
	private final Predicate<Sample> combinePredicates(RayFilter filter, Predicate<Sample> predicate) {
		return (sampler) -> {
			if( !filter.test( sampler ) ) return false;
			
			return predicate.test( sampler );
		};
	}
	
	/**
	 * For each step, in this order: upload the step's matrices, prepare its target, stream its
	 * filtered points through writeVertex, then flush any rays still in the buffer. A failure
	 * while streaming, including cancellation, releases all buffers, so prepare is needed again
	 * before the next frame. The first non-success status ends the loop and is returned.
	 */
	private final RenderStatus runPasses(RenderPass renderPass, Supplier<RenderStatus> renderTask) {
		for( PassStep data : renderPass.getSteps() ) {
			RayFilter filter = data.filterFor( renderPass.getFilter() );
			
			RenderStatus status = executeStep( data );
			if(status != RenderStatus.SUCCESS) {
				return status;
			}
			
			status = prepareTarget( data.getTarget(), renderPass.getLevel() );
			if( status != RenderStatus.SUCCESS ) {
				return status;
			}

			Predicate<Sample> filters =
					createFilter(this.paramBuffer.getBuffer(), renderTask, data.createPredicate((Sample) null) );
			
			Predicate<Sample> predFilter = null;
			if( filters != null ) {
				predFilter = combinePredicates( filter, filters );
			}

			status = (filters != null && predFilter != null) ? data.run(predFilter) : RenderStatus.PROJECTION;
			
			if( status == RenderStatus.SUCCESS && getConfig().isCancelled() ) {
				status = RenderStatus.ABORT;
			}
			if( status != RenderStatus.SUCCESS ) {
				LOGGER.error(STRINGS[97]);
				reallocateBuffers();
				return status;
			}
			
			status = renderTask.get();

			if( status != RenderStatus.SUCCESS ) {
				LOGGER.error(STRINGS[141] );
				return status;
			}
		}

		return RenderStatus.SUCCESS;
	}

	/**
	 * With false, returns the engine's steps. With true, returns the segmentation of each
	 * constraint whose node is a CloudImportNode, in constraint order, or an empty list if there
	 * are none.
	 */
	protected final List<PassStep> collectSteps(boolean ssdt) {
		if(!ssdt) {
			return AppContext4.getEngine().getSteps();
		}
		
		List<PassStep> ssdtSets = new ArrayList<>();
		
		for(Constraint c : getConfig().getConstraints()) {
			if(c.getNode() instanceof CloudImportNode) {
				CloudImportNode is = (CloudImportNode)c.getNode();
				ssdtSets.add( is.getSegmentation() );
			}
		}
		
		return ssdtSets;
	}

	/**
	 * A non-negative level is replaced by the sample count when the target's source camera is this
	 * renderer's projection camera (compared by identity), or by 0 otherwise, and is also stored
	 * as the angle. A negative level is passed on unchanged. A failed setup clears the pixel
	 * offset and releases all buffers; a negative next offset is logged and also gives
	 * CREATE_BUFFERS.
	 */
	private final RenderStatus prepareTarget(RenderTarget data, int level) {
		Camera targetSource = data.getScene().getView().getSource();
		
		if( level >= 0 ) {
			if( getProjectionType() == targetSource ) {
				level = getSampleCount();
			}
			else {
				level = 0;
			}
			setAngle( level );
		}
		
		if( !getConfig().setupTarget(data, null, level ) ) {
			offset = 0;
			reallocateBuffers();
			return RenderStatus.CREATE_BUFFERS;
		}
		
		offset = getConfig().nextOffset();

		if( offset < 0 ) {
			LOGGER.error(STRINGS[19] + offset );
			return RenderStatus.CREATE_BUFFERS;
		}

		return RenderStatus.SUCCESS;
	}
	
	protected abstract int getSampleCount();
	
	/**
	 * Estimates the ray budget as limit times samples per point: 4 for eye-based filters,
	 * otherwise SAMPLE_LIMIT. For example, a limit of 1000 gives 4000 or 50000. An empty set is
	 * returned before any limit is applied.
	 */
	private static SampleSet createSampleSet(RenderPass renderPass, long limit) {
		long tsn = System.currentTimeMillis();

		RayFilter filter = renderPass.getFilter();
		int samples = filter.getType() == ProjectionType.EYE_BASED ? 4 : SAMPLE_LIMIT;
		
		List<PassStep> trees = renderPass.getSteps();
		long estRayCount = limit * samples;
		
		SampleSet samplerBuffer = new SampleSet( SAMPLE_LIMIT, trees );
		samplerBuffer.setFilter( filter );
		
		long preRayCount = System.currentTimeMillis();
		
		if( samplerBuffer.getTotal() == 0 ) {
			LOGGER.error(STRINGS[22]);
			return samplerBuffer;
		}
		
		samplerBuffer.setLimit( estRayCount );
		
		// Starting at 1 keeps the percentage below finite when every batch is empty; the timing
		// logged covers only building the set.
		double max = 1;
		
		for( PassStep pss : trees ) {
			max += ((PointBatch)pss.getBatch()).getPointCount();
		}
		
		double pc = 100f * samplerBuffer.getCount() / max;
		
		LOGGER.info( String.format(
				STRINGS[34], 
				filter.getType(), 
				samplerBuffer.getCount() / 1000000.0,
				max / 1000000.0,
				pc,
				samplerBuffer.getRatio(),
				samplerBuffer.getTotal() / 1000000.0,
				preRayCount - tsn ) );
		
		return samplerBuffer;
	}
	
	/**
	 * renderImagePair requires this to be true exactly when the angle is -1.
	 */
	@Deprecated
	public abstract boolean isReversed();

	/**
	 * After the prerequisite checks, each later stage runs only while the status is still SUCCESS:
	 * setting kernel arguments and enqueuing, then copying results into image and depth. Both
	 * output buffers hold one 4-byte unsigned-char pixel per image pixel and are released on every
	 * path past the checks. The returned status names the first stage that failed.
	 */
	protected final synchronized RenderStatus renderImagePair(BufferedImage image, BufferedImage depth, @NonNull ProgressListener2 items2 ) {
		RenderStatus status = RenderStatus.UNPREPARED;
		String reason = "";
		
		if( getConfig() == null ) {
			reason = STRINGS[80];
		}
		else if( getConfig().isCancelled() ) {
			reason = STRINGS[125];
			status = RenderStatus.ABORT;
		}
		else if( image == null ) {
			reason = STRINGS[66];
		}
		else if( depth == null ) {
			reason = STRINGS[75];
		}
	    else if( maskBuffer == null ) {
	    	reason = STRINGS[72];
	    }
	    else if( weightBuffer == null ) {
			reason = STRINGS[5];
		}
		else if( inputBuffer == null ) {
			reason = STRINGS[126];
		}
		else if( getConfig().getSeedBuffer() == null ) {
			reason = STRINGS[107];
		}
		else if( getConfig().getIndexBuffer() == null ) {
			reason = STRINGS[65];
		}
		else if( isReversed() == (getAngle() != -1) ) {
			reason = STRINGS[57] + getAngle();
		}
		else {
			status = RenderStatus.SUCCESS;
		}
		
		if( status != RenderStatus.SUCCESS ) {
	    	items2.report(STRINGS[118] + reason );
			return status;
		}
		
		ClBuffer outputImage = null;
		ClBuffer outputDepth = null;

		int width = image.getWidth();
		int height = image.getHeight();
		
		ClKernel tooOne = getContext().getKernel(STRINGS[37]);
		// A missing kernel only sets COMPILE_FAILED here; the launch step below is skipped because
		// the status is no longer SUCCESS.
		if(tooOne == null) {
			items2.report(STRINGS[33]);
			status = RenderStatus.COMPILE_FAILED;
		}
		int dim = width * height;
		int groups = getContext().computeGroups( tooOne, dim );
		
		try {
			outputImage = getContext().createTypedBuffer( dim, ClConstants.CL_UCHAR, 4, new Mem[] { Mem.WRITE_ONLY } );
			outputDepth = getContext().createTypedBuffer( dim, ClConstants.CL_UCHAR, 4, new Mem[] { Mem.WRITE_ONLY } );
		} 
		catch(Exception e) {
			items2.report(STRINGS[42] + e.getMessage() + "\n" + Log.stackTrace( e ) );
			status = RenderStatus.CREATE_BUFFERS;
		}
		
		if(status == RenderStatus.SUCCESS) {
			try {
				items2.info(STRINGS[11]);
				tooOne.resetArgs();
				tooOne
					.setArg( outputImage )
					.setArg( outputDepth )
					.setArg( maskBuffer )
					.setArg( weightBuffer )
					.setArg( inputBuffer )
					.setIntArg( width )
					.setIntArg( height )
					.setArg( getConfig().getSeedBuffer() )
					.setArg( getConfig().getIndexBuffer() )
					.setIntArg( getAngle() )
					;
				
				tooOne.enqueue( 0, groups, 0 );
			}
			catch(Exception e) {
				String status2 =
					STRINGS[131] + e.getMessage() + "\n" + Log.stackTrace( e ) +
					STRINGS[58] + groups +
					STRINGS[85] + outputImage.getSize() +
					STRINGS[59] + outputDepth.getSize() +
					STRINGS[143] + maskBuffer.getSize() +
					STRINGS[87] + weightBuffer.getSize() +
					STRINGS[15] + inputBuffer.getSize() +
					STRINGS[109] + width +
					STRINGS[8] + height +
					STRINGS[61] + getConfig().getSeedBuffer().getSize() +
					STRINGS[89] + getConfig().getIndexBuffer().getSize() +
					STRINGS[3] + getAngle();
				
				items2.report( status2 + STRINGS[54] );
				items2.reportException( e );
				
				status = RenderStatus.OCL_KERNEL_ERROR;
			}
		}
		
		if(status == RenderStatus.SUCCESS) {
			LOGGER.debug(STRINGS[117]);
				
			try {
				if( image == null ) {
					LOGGER.error(STRINGS[112]);
				}
				items2.info(STRINGS[132]);
			
				getContext().copyImage( image, outputImage );
				getContext().copyImage( depth, outputDepth );
			}
			catch(Exception e) {
				items2.report(STRINGS[127] + e.getMessage() + "\n" + Log.stackTrace( e ) );

				status = RenderStatus.DL_BUFFERS;
			}
		}
		

		getContext().release( outputImage );
		getContext().release( outputDepth );
		
		return status;
	}

	/**
	 * Uses its own context for the kernel and the binary buffer, but the shared context for
	 * wrapping and copying the image. Each pixel is reduced to a 0/1 byte, the bytes are
	 * transferred, and a kernel runs over the wrapped image with 3, 0.5 and 0.9. The result is
	 * then copied back into outputImage.
	 */
	private final void toBinaryMask(BufferedImage curTxImg, BufferedImage outputImage, int processLevel) {
		ClContext con = ClContext.create();
		
		int width = outputImage.getWidth();
		int height = outputImage.getHeight();
		
		ClKernel tooOne = con.getKernel(STRINGS[51]);
		
		int dim = width * height;
		
		int tmpgroups = con.computeGroups( tooOne, dim );
		ClBuffer outputColor = null;
		ClBuffer outputBinary = null;
		try {
			outputColor = getContext().wrapImage( outputImage, Mem.READ_WRITE );
		
			outputBinary = con.createMappedBuffer( tmpgroups, ClConstants.CL_CHAR, 1, Mem.READ_ONLY );
		} catch(Exception e) {
			LOGGER.error(STRINGS[27] + e.getMessage() + "\n" + Log.stackTrace(e) );
			getContext().release( outputColor );
			getContext().release( outputBinary );
			return;
		}
		
		IntBuffer imagePtr = (IntBuffer) outputColor.getBuffer();
		ByteBuffer maskPtr = (ByteBuffer) outputBinary.getBuffer();
		
		try {
			for( int i = 0; imagePtr.capacity() > i; i++ ) {
				int v = imagePtr.get();
	
				// Only a pixel whose whole int is zero becomes 0. For example, opaque black
				// 0xFF000000 is nonzero and becomes 1.
				v = v != 0 ? 1 : 0;
				
				maskPtr.put( (byte) v );
			}
			
			// A false transfer is raised as an exception so that the catch below logs it.
			if( !con.transfer( outputBinary, false ) ) {
				throw new Exception(STRINGS[74]);
			}
		}
		catch(Exception e) {
			LOGGER.error(STRINGS[86] + e.getMessage() + "\n" + Log.stackTrace(e) );
			return;
		}

		try {
			tooOne.resetArgs();
			tooOne
				.setArg( outputColor )
				.setArg( outputBinary )
				.setIntArg( width )
				.setIntArg( height )
				.setIntArg( 3 )
				.setFloatArg( 0.5f )
				.setFloatArg( 0.9f );
			
			tooOne.enqueue( 0, tmpgroups, 0 );
			
			getContext().copyImage( outputImage, outputColor );
		}
		catch(Exception e) {
			LOGGER.error(STRINGS[17] + e.getMessage() + "\n" + Log.stackTrace(e) );

			return;
		}

		getContext().release( outputBinary );
		getContext().release( outputColor );
	}
}
