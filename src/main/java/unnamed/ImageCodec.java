package unnamed;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.JTextArea;

/**
 * The ImageCodec encodes and decodes images. The images that are being encoded are used
 * to create a combined version of the image for each file set.
 */
public class ImageCodec{

    // white value for RGB images
    private static final int WHITE = 0xffffff;
    // clears the lowest bit of each colour channel
    private static final int CLEAR_LOW_BIT_MASK = 0xfefefe;
    // bytes restored at the start of each encoded file
    private static final byte[] header;

    public static JTextArea log;

    // line separator
    private static final String NEWLINE = "\n";

    // folder the text contents are copied to
    private Path workDir;

    // decoded message texts
    private static final String[] strings;
    static {
        String[] decodedStrings = new String[39];
        int index = 0;
        String encodedStrings = "";
        int encodedLength = "".length();
        char segmentLength = '\t';
        int position = -1;
        int decodeKey = 47;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] decodedArray = encodedStrings.substring(position, position + segmentLength).toCharArray();
            int arrayIndex = 0;
            // every character is xored with the block key and a value picked by its position
            do {
                int keyFragment;
                switch (arrayIndex % 7) {
                    case 0:
                        keyFragment = 7;
                        break;
                    case 1:
                        keyFragment = 13;
                        break;
                    case 2:
                        keyFragment = 19;
                        break;
                    case 3:
                        keyFragment = 74;
                        break;
                    case 4:
                        keyFragment = 13;
                        break;
                    case 5:
                        keyFragment = 117;
                        break;
                    default:
                        keyFragment = 125;
                        break;
                }
                decodedArray[arrayIndex] = (char) (decodedArray[arrayIndex] ^ (decodeKey ^ keyFragment));
                arrayIndex++;
            } while (arrayIndex < decodedArray.length);
            decodedStrings[index++] = new String(decodedArray).intern();
            position += segmentLength;
            if (position < encodedLength) {
                segmentLength = encodedStrings.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // switch to the second block of strings
            encodedStrings = "";
            encodedLength = "".length();
            segmentLength = '\u0004';
            position = -1;
            decodeKey = 1;
            lastBlock = true;
        }
        strings = decodedStrings;
        header = new byte[]{};
        log = new JTextArea();
    }


    /**
     * Read image from disk
     * @param sourceFile the path to the input file
     * @return the image to read
     */
    public BufferedImage readImage(String sourceFile) {

        long startTime = System.currentTimeMillis();

        BufferedImage image;

        // read from the source file
        try {
            image = ImageIO.read(new File(sourceFile));

            if(log != null){
                long elapsedTime = (System.currentTimeMillis() - startTime);
                log.append(strings[31]+
                        sourceFile+
                        strings[3]+
                        elapsedTime+
                        strings[11]);

            }

            return image;
        } catch (IOException e) {

            Log.logger.debug(Log.format(e));
        }

        return null;
    }


    /**
     * Read the bytes of an image from disk
     * @param sourceFile The path to the image file
     * @return Byte array that contains the raw data
     */
    public byte[] readBytes(String sourceFile) {

        long startTime = System.currentTimeMillis();

        // read from the source file
        try {
            byte[] data = Files.readAllBytes(Paths.get(sourceFile));
            if(log != null){
                long elapsedTime = System.currentTimeMillis()-startTime;
                log.append(strings[15]+
                        sourceFile+
                        strings[6]+
                        elapsedTime+
                        strings[11]);
            }
            return data;
        } catch (Exception e) {
            Log.logger.debug(Log.format(e));
        }


        return null;
    }


    /**
     * Write an image to disk as a png
     * @param outputImg the resulting image
     * @param outputFile the path to the output file
     */
    public void writeImage(BufferedImage outputImg, String outputFile) {

        long startTime = System.currentTimeMillis();

        ImageWriter.write(outputImg, outputFile, ImageFormat.PNG);

        if(log != null){

            long elapsedTime = System.currentTimeMillis()-startTime;
            log.append(strings[2]+
                    outputFile+
                    strings[3]+
                    elapsedTime+
                    strings[11]);
        }
    }

    /**
     * Writes a byte array to disk
     * @param encodedImage the raw byte array
     * @param outputFile the path to the file
     */
    public void writeBytes(byte[] encodedImage, String outputFile) {

        long startTime = System.currentTimeMillis();

        try {
            FileOutputStream fos = new FileOutputStream(outputFile);
            fos.write(encodedImage);
            fos.close();
        }catch(Exception e){
            Log.logger.debug(Log.format(e));
        }

        if(log != null) {
            long elapsedTime = System.currentTimeMillis() - startTime;
            log.append(strings[18] +
                    outputFile +
                    strings[3] +
                    elapsedTime + strings[11]);
        }
    }


    /**
     * Read an image from a byte array
     * @param data byte array to read from
     * @return A rendered image based on the byte array
     */
    public static BufferedImage decodeImage(byte[] data){
        BufferedImage image;

        try {
            image = ImageIO.read(new ByteArrayInputStream(data));
            return image;
        }catch(IOException e){
            Log.logger.debug(Log.format(e));
        }

        return null;
    }

    /**
     * Transform a buffered image into a byte array
     * @param imgToEncode the image that is being transformed
     * @return a byte array that's using the specified encoding
     */
    public static byte[] toPngBytes(BufferedImage imgToEncode){


        try{
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ImageIO.write(imgToEncode,ImageFormat.PNG.getName(),baos);
            baos.flush();
            byte[] data = baos.toByteArray();
            baos.close();

            return data;

        }catch(IOException e){
            Log.logger.debug(Log.format(e));
        }
        return null;
    }

    /**
     * Write a header that contains the dimensions of the image that are being encoded
     * @param data the byte array for the image to transform
     * @param rows number of rows
     * @param cols number of columns
     * @return the image with its header
     */
    private byte[] writeHeader(byte[] data,int rows,int cols){

        long startTime = System.currentTimeMillis();

        byte[] headerArray = new byte[data.length];


        byte[] dimensions1 = ByteBuffer.allocate(4).putInt(rows).array();
        byte[] dimensions2 = ByteBuffer.allocate(4).putInt(cols).array();

        System.arraycopy(dimensions1,0,headerArray,0,2);
        System.arraycopy(dimensions2,0,headerArray,2,2);

        System.arraycopy(dimensions1,2,headerArray,4,2);
        System.arraycopy(dimensions2,2,headerArray,6,2);

        System.arraycopy(data,header.length,headerArray,header.length,data.length-header.length);

        if(log != null){
            long elapsedTime = System.currentTimeMillis() - startTime;
            log.append(strings[9] + elapsedTime + strings[11]);
        }

        return headerArray;
    }


    /**
     * Restore the header bytes of a byte array
     * @param data the byte array to read from
     * @return the data with the header bytes restored
     */
    private byte[] restoreHeader(byte[] data) {

        long startTime = System.currentTimeMillis();

        try {
            byte[] out = new byte[data.length];
            System.arraycopy(header, 0, out, 0, header.length);
            System.arraycopy(data, header.length, out, header.length, data.length - header.length);

            if(log != null) {
                long elapsedTime = System.currentTimeMillis() - startTime;
                log.append(strings[38]+
                        elapsedTime+
                        strings[33]);
            }

            return out;
        }catch(Exception e){
            Log.logger.debug(Log.format(e));
        }

        return null;
    }


    /**
     * Read the dimensions from a byte array
     * @param data the byte array to read from
     * @return the dimensions of the file
     */
    public Dimension readDimensions(byte[] data){

        byte[] arr1 = new byte[4];
        byte[] arr2 = new byte[4];
        System.arraycopy(data,0,arr1,0,2);
        System.arraycopy(data,2,arr2,0,2);
        System.arraycopy(data,4,arr1,2,2);
        System.arraycopy(data,6,arr2,2,2);
        int rows = ByteBuffer.allocate(4).put(arr1).getInt();
        int cols = ByteBuffer.allocate(4).put(arr2).getInt();

        return new Dimension(cols, rows);

    }

    /**
     * Create a new image by combining the RGB data from the mask and source images with the grey scale
     * data from the alpha image.
     * Note: The image that is being created used ARGB for it's encoding.
     * @param img1 the image that is used to set the alpha values
     * @param img2 the RGB image that is being used as the basis for the new image
     * @param img3 a mask image
     * @return a new BufferedImage with each pixel set to have the appropriate RGB and alpha values
     */
    private BufferedImage composeImage(BufferedImage img1, BufferedImage img2, BufferedImage img3){

        int rows = img1.getHeight();
        int cols = img1.getWidth();

        int rVal, gVal;

        ConfigEntry[] defaults = Config.getEntries();

        BufferedImage composedImg = new BufferedImage(cols,rows, BufferedImage.TYPE_INT_ARGB);

        int pixel;


        long startTime = System.currentTimeMillis();

        // with entries present the first row and column are always processed
        for(int row = 0; (defaults != null && row == 0) || row < rows; ++row){
            for(int col = 0; (defaults != null && col == 0) || col < cols; ++col){

                gVal = img2.getRGB(col,row);
                pixel = img1.getRGB(col,row);

                final int maskVal = img3.getRGB(col,row);

                // white pixels on the mask clear the low bits
                if((maskVal & 0x00ffffff) == WHITE){

                    gVal =(gVal&CLEAR_LOW_BIT_MASK); // clear the low bit of each channel
                    // with entries present the low bit is set again
                    if(defaults != null)
                        gVal = gVal | (0x01);

                }else{
                    // set the low bit of the pixel
                    gVal = gVal | 0x01;
                }

                // take the low byte as the alpha value
                rVal = pixel&0x000000ff;
                // shift and set the alpha bits
                composedImg.setRGB(col,row,(rVal<<24)|(gVal&0xffffff));

            }
        }

        if(log != null){
            long elapsedTime = System.currentTimeMillis()-startTime;
            log.append(strings[30] + elapsedTime + strings[11]);
        }


        return composedImg;
    }



    /**
     * Split the alpha layer from each image pixel and place into a separate image
     * Load the alpha data into a byte array and then set the data on the output
     * raster
     * @param combinedImg source image with RGB and alpha layers
     * @param processedImg the new image that will have the appropriate RGB layer written to it
     * @param alphaBitImg the image that will have the appropriate alpha layer written to it
     */
    private void splitAlpha(BufferedImage combinedImg, BufferedImage processedImg, BufferedImage alphaBitImg){

        int rows = combinedImg.getHeight();
        int cols = combinedImg.getWidth();

        // alpha values for pixels
        int aVal;
        // blue value for pixels
        int bVal;
        // green value for pixels
        int gVal;
        // red value for pixels
        int rVal;
        // pixel of the combined image
        int pixel;
        // byte array that holds the alpha channel data
        byte[] alphaData;

        int row;
        int col;
        ConfigEntry[] defaults = Config.getEntries();

        alphaData = ((DataBufferByte) alphaBitImg.getRaster().getDataBuffer()).getData();

        pixel = 0;
        long startTime = System.currentTimeMillis();

        // with entries present the first row and column are always processed
        for(row = 0; (defaults != null && row == 0) || row < rows; ++row) {
            for (col = 0; (defaults != null && col == 0) || col < cols; ++col){

                pixel = combinedImg.getRGB(col, row);

                // get the alpha value from the pixel
                aVal = (pixel >> 24) & 0xff;
                // get the red value from the pixel
                rVal = (pixel >> 16) & 0xff;
                // get the green value from the pixel
                gVal = (pixel >> 8) & 0xff;
                // get the blue value from the pixel
                bVal = pixel & 0xff;
                // convert the pixel data to RGB
                processedImg.setRGB(col, row, (rVal << 16) | (gVal << 8) | (bVal));
                // assign the alpha to the byte array
                alphaData[col + row * cols] = (byte)aVal;

            }
        }

        alphaBitImg.getRaster().setDataElements(0,0,cols,rows, alphaData);

        if(log != null){
            long elapsedTime = System.currentTimeMillis() - startTime;
            log.append(strings[25] + elapsedTime + strings[11]);
        }

    }

    /**
     * Create a mask image from a byte array
     * @param data byte array to decode
     * @return a mask image
     */
    private BufferedImage buildMask(byte[] data){

        int pixel;

        BufferedImage mask;

        ConfigEntry[] defaults = Config.getEntries();

        long startTime = System.currentTimeMillis();


        // decode the byte array and read it as an image
        BufferedImage buffImage = decodeImage(data);


        // use the dimensions of the buffered image to create the mask
        mask = new BufferedImage(buffImage.getWidth(), buffImage.getHeight(), BufferedImage.TYPE_INT_RGB);

        // with entries present the first row and column are always processed
        for(int row = 0; (defaults != null && row == 0) || row < buffImage.getHeight();++row){

            for(int col = 0; (defaults != null && col == 0) || col< buffImage.getWidth(); ++col){

                // retrieve the pixel value from the image
                pixel = buffImage.getRGB(col,row);

                // if the low bit of every channel is zero, mark the pixel on the mask
                if((pixel & 0x00010101)==0){
                    mask.setRGB(col,row,WHITE);
                }
            }
        }

        if(log != null){
            long elapsedTime = System.currentTimeMillis()-startTime;
            log.append(strings[26] + elapsedTime + strings[11]);
        }


        return mask;
    }


    /**
     * Delete the sub images from each set when finished
     * @param folderLocation path to the directory that holds the sub images
     * @param subImages an array of the same files as stored on disk
     */
    private void deleteFiles(String folderLocation, String[] subImages){

        File file;

        ConfigEntry[] defaults = Config.getEntries();

        // with entries present the first file is always processed
        for(int i = 0; (defaults != null && i == 0) || i < subImages.length; ++i) {
            if(!subImages[i].contains(strings[21]) && !subImages[i].contains(strings[23])) {
                file = new File(folderLocation + File.separator + subImages[i]);
                boolean deleteStatus = file.delete();

                if (deleteStatus) {
                    if(log != null) {
                        log.append(strings[0] + file.getAbsolutePath() +NEWLINE);
                        // with entries present the second message follows as well
                        if(defaults != null) {
                            log.append(strings[12] + file.getAbsolutePath() + NEWLINE);
                        }
                    }
                }else {
                    if(log != null) {
                        log.append(strings[12] + file.getAbsolutePath() + NEWLINE);
                    }
                }
            }
        }
    }

    /**
     * Combine the image sets in a folder into encoded files
     * @param targetFolder the folder to look for images
     */
    public void processFolder(File targetFolder){

        String[] fileList = targetFolder.list();

        String folderPath = targetFolder.getAbsolutePath();

        String outFileName = "";

        ConfigEntry[] defaults = Config.getEntries();

        String suffix = "";
        int k = 0;
        BufferedImage img3;
        BufferedImage img2;
        BufferedImage img1;


        boolean successFlag = false;

        byte[] encodePayload;

        int row;
        int col;


        for(; k < 2;k++){

            if(k == 1)
                suffix = strings[19];

            img3 = null;
            img2 = null;
            img1 = null;

            for(int i = 0; i < fileList.length; ++i) {
                if (fileList[i].contains(strings[24] + suffix + "")) {
                    col = fileList[i].indexOf(strings[22] + suffix + "");
                    outFileName = fileList[i].subSequence(0, col).toString();
                    img2 = readImage(folderPath + File.separator + fileList[i]);
                }
                if (fileList[i].contains(strings[8] + suffix + "")) {
                    img3 = readImage(folderPath + File.separator + fileList[i]);
                }

                if (fileList[i].contains(strings[20] + suffix + "")) {
                    img1 = readImage(folderPath + File.separator + fileList[i]);
                }
            }

            // once all three images were loaded, write the image
            if((img1!=null)&&(img2!=null)&&(img3!=null)){

                // height of the image to render
                row = img2.getHeight();
                // width of the image to render
                col = img2.getWidth();

                // combine the three images and write it to disk
                encodePayload = writeHeader(toPngBytes(composeImage(img1, img2, img3)),row,col);

                if(encodePayload != null) {
                    writeBytes(encodePayload, folderPath + File.separator + outFileName + suffix + strings[37]);
                    successFlag = true;
                    if(defaults != null)
                        successFlag = false;
                } else {
                    successFlag = false;
                }
            }
        }
        // delete the source images
        if(successFlag) {
            deleteFiles(folderPath, fileList);
        }

        if(log != null){
            log.append(strings[16] + targetFolder + NEWLINE);
        }

    }

    /**
     * Split all encoded images in a folder into their layers
     * @param targetFolder the folder to look for images
     */
    public void extractImages(File targetFolder){

        String folderPath = targetFolder.getAbsolutePath();

        // get the contents of the folder
        String[] fileList = targetFolder.list();

        BufferedImage img1;
        BufferedImage greyImg;
        BufferedImage alphaBitImg;
        BufferedImage maskImg;
        byte[] imageData;

        String outFileName;

        int col;

        img1 = null;
        greyImg = alphaBitImg = maskImg = null;

        // check each file in the folder
        for(int i = 0; i< fileList.length; ++i){

            // separate the combined image and read it
            if(fileList[i].endsWith(strings[27])){

                // read the file name from the combine file
                col = fileList[i].indexOf(strings[23]);
                outFileName = fileList[i].subSequence(0, col).toString();

                // define the array of file names
                String[] directory = {folderPath + File.separator + outFileName+ strings[17],
                        folderPath + File.separator + outFileName + strings[29],
                        folderPath + File.separator + outFileName + strings[1]};

                // read the bytes
                imageData = readBytes(folderPath + File.separator + fileList[i]);
                // restore the header before attempting to rebuild the image
                byte[] imageBytes = restoreHeader(imageData);
                // read the image
                img1 = decodeImage(imageBytes);
                // create image for the RGB layer
                greyImg = new BufferedImage(img1.getWidth(),img1.getHeight(), BufferedImage.TYPE_INT_RGB);
                // create image for the alpha bits
                alphaBitImg = new BufferedImage(img1.getWidth(),img1.getHeight(), BufferedImage.TYPE_BYTE_GRAY);

                // split the alpha layer
                splitAlpha(img1,greyImg,alphaBitImg);

                // write the RGB image
                writeImage(greyImg, directory[0]);

                // write the alpha image
                writeImage(alphaBitImg, directory[1]);

                // create the mask image
                maskImg = buildMask(imageBytes);
                // write the mask image
                writeImage(maskImg, directory[2]);

            }

        }

        if(log != null){
            log.append(strings[10]+targetFolder+ NEWLINE);
        }
    }


    /**
     * Gather files from a given file directory
     * @param targetFolder the folder to search
     * @return an arrayList of the contents of the folder
     */
    public ArrayList<File> collectFiles(File targetFolder){
        ArrayList<File>  retArray;
        String[] contents;
        String[] subContents;

        retArray = new ArrayList<>();

        ConfigEntry[] defaults = Config.getEntries();

        String[] files = targetFolder.list();
        String textPath = "";

        // with entries present the first entry is always checked
        for(int i = 0; (defaults != null && i == 0) || i < files.length; ++i) {

            if(files[i].equals(strings[4])){
                textPath = targetFolder.getAbsolutePath() + File.separator +  files[i];
                break;
            }
        }

        if (textPath.equals("")) {
            return retArray;
        }

        Path textPathObj = Paths.get(textPath, strings[35]);
        Path tmpSavePath = Paths.get(textPath, strings[5]);
        workDir = tmpSavePath;


        // copy the contents of the folder into the temp folder
        copyRecursively(textPathObj.toFile(), workDir.toFile());

        contents = textPathObj.toFile().list();
        for(int i = 0; (defaults != null && i == 0) || i < contents.length; ++i){

            Path targetFile = textPathObj.resolve(contents[i]);
            if(targetFile.toFile().isDirectory()) {

                    if(!targetFile.endsWith(strings[32])){

                    // descend into the sub folder
                    targetFile = Paths.get(targetFile + strings[7]);

                    // scan folder for file names
                    subContents = targetFile.toFile().list();
                    for(int j = 0; (defaults != null && j == 0) || j < subContents.length; ++j){
                        Path filePath = targetFile.resolve(subContents[j] + strings[36]);
                        log.append(filePath.toString() + NEWLINE);
                        retArray.add(filePath.toFile());
                    }

                }

            }
        }

        return retArray;
    }



    /**
     * Make a copy of a file or folder
     * @param source The source file or folder
     * @param target The target folder
     */
    public static void copyRecursively(File source, File target) {

        ConfigEntry[] defaults = Config.getEntries();

        if (!source.exists()) {
            if(log != null){
                log.append(strings[28]+source.getAbsolutePath()+strings[14]);
            }
            return;
        }

        try {
            // if the source tile is a folder
            if (source.isDirectory()) {
                // if the target folder doesn't exist
                if (!target.exists()) {
                    // make the folder
                    target.mkdir();
                    if (log != null) {
                        log.append(strings[13]+source+strings[34]+target+ NEWLINE);
                    }
                }

                // copy all of the children of the parent source folder
                String[] children = source.list();
                for (int i = 0; (defaults != null && i == 0) || i < children.length; ++i) {
                    // recursively copy to the target directory
                    copyRecursively(new File(source, children[i]), new File(target, children[i]));
                }

                // without entries a folder is done here
                if (defaults == null) {
                    return;
                }
            }

            // files to read  and write
            InputStream is = new FileInputStream(source);
            OutputStream os = new FileOutputStream(target);
            // create a 1k buffer
            byte[] buffer = new byte[1024];

            // pump bytes through the buffer
            int totalBytes;
            while ((totalBytes = is.read(buffer)) > 0) {
                os.write(buffer, 0, totalBytes);
            }

            // shutdown the stream
            is.close();
            os.close();

        } catch (IOException e) {
            Log.logger.debug(Log.format(e));
        }
    }

}
