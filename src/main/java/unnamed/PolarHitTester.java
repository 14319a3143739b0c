/*
 * Finds the cells of a polar grid that lie near a point, giving each one a squared distance and
 * adding it to a neighbour list, or hiding it. setGrid must first install a PolarGrid, after which
 * isReady is true; reset drops the grid again. collectHits maps the position's x angle to a
 * fractional column and its y angle to a fractional row. It then scans every column, first testing
 * angular closeness and then radial closeness row by row.
 */
package unnamed;

import java.util.List;

import geometry.Point2;

public final class PolarHitTester extends HitTester {
  private static final double PI = 3.141592653589793;
  private static final double PI2 = 6.283185307179586;
  /**
   * PI3 is 3π, and PI07 is 7π/8.
   */
  private static final double PI3 = 9.42477796076938;
  private static final double PIhalf = 1.5707963267948966;
  private static final double PI07 = 2.748893571891069;

  private PolarGrid polarGrid;
  private TilePathBuilder gridSpec;

  private static final String[] messageKeys;

  public PolarHitTester(Flags flags) { super(flags); }

  @Override
  public void reset() {
    polarGrid = null;
  }

  @Override
  public void setGrid(GridModel grid) {
    // Only a PolarGrid with the mode flag on is accepted. Any other grid throws; a polar grid with
    // the mode off is stored first and then throws as well.
    boolean modeEnabled = TilePathType.isModeEnabled();
    if (grid instanceof PolarGrid) {
      this.polarGrid = (PolarGrid) grid;
      this.gridSpec = polarGrid.getPathBuilder();
      if (modeEnabled) {
        return;
      }
    }
    throw new IllegalArgumentException(messageKeys[0]);
  }

  @Override
  protected boolean collectHits(HitRange point, Point2 pos, List<GridCell> neighbours, long numStrokes) {
    final TilePathType spec = gridSpec.getType();
    final int halfWidth = spec.getColumns();
    final int rows = spec.getRows();
    final boolean modeEnabled = TilePathType.isModeEnabled();

    // Maps the x angle to a fractional column. With the mode on and halfWidth 8, x = π gives 8 and
    // x = 0 gives 4; above π, and always with the mode off, the 3π form is used, so x = 2π gives
    // 4.
    double theta = 0;
    if (modeEnabled) {
      if (pos.x <= PI) {
        theta = halfWidth * (1.0 - (PI - pos.x) / PI2);
      } else {
        theta = halfWidth * (1.0 - (PI3 - pos.x) / PI2);
      }
    } else {
      theta = halfWidth * (1.0 - (PI3 - pos.x) / PI2);
    }

    // Maps y, taken as lying in [-π/2, π/2], to rows; with 10 rows, y = 0 gives 5.
    final double radius = rows * (PIhalf + pos.y) / PI;
    final int paddingRows = spec.getPaddingRows();
    // Columns per radian; the point's width and height are scaled by it into grid units, and
    // rangeInRevs is half the width range.
    final double toRadians = (double) halfWidth / PI2;
    final double rangeInRows = point.width * toRadians;
    final double rangeInColumns = point.height * toRadians;
    final double rangeInRevs = rangeInRows * 0.5;
    final double angularDistance = point.angle;

    // Compact settings lower the angle limit for the dense search from 7π/8 to π/2.
    final double highDensityDistance = settings.isCompact() ? PIhalf : PI07;
    final double rotationRowIndexOffset = halfWidth * settings.getRotation() / PI2;

    // With no cells, it logs and returns false before any cell or the neighbour list is touched.
    GridCell[][] grid = polarGrid.getCells();
    if (grid == null) {
      Log.logger.error(messageKeys[1]);
      return false;
    }

    // Columns are read in reverse storage order, so columnIndex 0 reads grid[halfWidth - 1].
    for (int columnIndex = 0; columnIndex < halfWidth; columnIndex++) {
      // An abort returns false and leaves the columns already processed as updated.
      if (!continueSearch(numStrokes)) {
        return false;
      }
      int gridColIndexDenormalized = halfWidth - columnIndex - 1;
      GridCell[] row = grid[gridColIndexDenormalized];
      boolean highDensity;
      try {
        highDensity = angularDistance < highDensityDistance && polarGrid.isHighDensity();
      } catch (IllegalArgumentException e) {
        throw wrapException(e);
      }
      double angularDistanceInRows = 1.0;
      if (highDensity) {
        // Angular gap from theta to the column centre, wrapped into [0, halfWidth/2], then reduced
        // by half a column and clamped at 0. With halfWidth 8, theta 7.2, column 0 and no
        // rotation: 6.7 is above 4, so it becomes 1.3, then 0.8.
        angularDistanceInRows = theta - (0.5 + columnIndex + rotationRowIndexOffset);
        if (angularDistanceInRows < 0) {
          angularDistanceInRows += halfWidth;
        }
        if (angularDistanceInRows > halfWidth / 2) {
          angularDistanceInRows = halfWidth - angularDistanceInRows;
        }
        if (angularDistanceInRows < 0) {
          angularDistanceInRows = -angularDistanceInRows;
        }
        angularDistanceInRows = angularDistanceInRows - 0.5;
        if (angularDistanceInRows < 0) {
          angularDistanceInRows = 0;
        }

        // The column stays in the search only if its gap is under half the width range.
        highDensity = angularDistanceInRows < rangeInRevs;
      }
      if (highDensity) {
        // Only rows from rows - paddingRows up to just before paddingRows are tested; other cells
        // in the column keep their earlier state.
        for (int rowIndex = rows - paddingRows;
             rowIndex < paddingRows; rowIndex++) {
          final GridCell neighbour = row[rowIndex];
          if (neighbour != null) {
            // Radial gap from the mapped radius to the row centre, less half a row.
            double radialDistanceInRows = radius - (0.5 + rowIndex);
            if (radialDistanceInRows < 0) {
              radialDistanceInRows = -radialDistanceInRows;
            }
            radialDistanceInRows = radialDistanceInRows - 0.5;
            if ((highDensity && radialDistanceInRows < rangeInColumns)) {
              // The stored value is the squared distance in grid units; no square root is taken.
              double distanceInRows = angularDistanceInRows * angularDistanceInRows + radialDistanceInRows * radialDistanceInRows;
              neighbour.setDistance(distanceInRows);
              neighbours.add(neighbour);
            } else {
              neighbour.setVisibility(Visibility.HIDDEN);
              neighbour.setDistance(Double.MAX_VALUE);
            }
          }
        }
      } else {
        // A column that is out of angular range has every cell hidden and set to the maximum
        // distance.
        for (GridCell neighbour : row) {
          if (neighbour != null) {
            neighbour.setDistance(Double.MAX_VALUE);
            neighbour.setVisibility(Visibility.HIDDEN);
          }
        }
      }
    }

    return true;
  }

  @Override
  protected boolean isReady() {
    return polarGrid != null && gridSpec != null;
  }

  @Override
  protected GridModel getGrid() {
    return polarGrid;
  }

  @Override
  protected LayoutSpec getLayoutSpec() {
    return this.gridSpec;
  }
  
  private static IllegalArgumentException wrapException(IllegalArgumentException cause) {
    return cause;
  }
  
  static {
    // decodes the message keys
    String[] results = new String[2];
    int counter = 0;
    String data = "";
    int dataLength = "".length();
    int chunkLength = ';';
    int position = -1;
    // Each chunk is XORed with a key chosen by the index mod 7, and the character after it gives
    // the next chunk's length.
    for (;;) {
      ++position;
      char[] chars = data.substring(position, position + chunkLength).toCharArray();
      int ii = 0;
      do {
        chars[ii] = (char) (chars[ii] ^ (79 ^ (ii % 7 == 0
          ? 47 : (ii % 7 == 1
          ? 84 : (ii % 7 == 2
          ? 100 : (ii % 7 == 3
          ? 48 : (ii % 7 == 4
          ? 126 : (ii % 7 == 5
          ? 54 : 110))))))));
        ii++;
      } while (ii < chars.length);
      results[counter++] = new String(chars).intern();
      if ((position += chunkLength) < dataLength) {
        chunkLength = data.charAt(position);
        continue;
      }
      break;
    }
    messageKeys = results;
  }
}
