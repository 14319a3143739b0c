package unnamed;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.net.URL;

/**
 * Provides a simple cache system for loaded images. Maintains the
 * cache and the reference counting for automatic unloading.
 */
public class ImageCache
{
    public final static int MODE_PLAIN = 1;
    
    public final static int MODE_SYNCED = 2;
    
    /** Cache operations are synchronized while this is 1 */
    public static int syncEnabled;
    
    /** The actual cache of loaded images */
    private CompletionCallback store = new CompletionCallback();
    
    /** Texts for the log messages and the entry description */
    private static final String[] MESSAGES;
    
    static
    {
        String[] decoded = new String[13];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        int partLength = 5;
        int pos = -1;
        int xorBase = 58;
        boolean secondBlock = false;
        
        // Decodes the xor-encoded texts; after each part comes the
        // length of the next one
        while (true)
        {
            String part = data.substring(++pos, pos + partLength);
            char[] chars = part.toCharArray();
            int i = 0;
            do
            {
                int key;
                switch (i % 7)
                {
                    case 0:
                        key = 60;
                        break;
                    case 1:
                        key = 6;
                        break;
                    case 2:
                        key = 116;
                        break;
                    case 3:
                        key = 97;
                        break;
                    case 4:
                        key = 82;
                        break;
                    case 5:
                        key = 126;
                        break;
                    default:
                        key = 13;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (xorBase ^ key));
                i++;
            }
            while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            
            if ((pos += partLength) < dataLength)
            {
                partLength = data.charAt(pos);
                continue;
            }
            
            if (secondBlock)
            {
                break;
            }
            
            data = "";
            dataLength = ""
                    .length();
            partLength = ' ';
            pos = -1;
            xorBase = 92;
            secondBlock = true;
        }
        
        MESSAGES = decoded;
        syncEnabled = 1;
    }
    
    /**
     * Retrieves a cached image
     * 
     * @param pKey
     *        The key in the cache
     * @return The cached image; null means there was none for the key
     */
    public BufferedImage getCached(final String pKey)
    {
        if (store.contains(pKey))
        {
            return (BufferedImage) store.get(pKey);
        }
        
        return null;
    }
    
    /**
     * Loads an image and stores it in the cache
     * 
     * @param pKey
     *        The key to the cache used for storing and retrieving the
     *        image
     * @param pLocation
     *        The location for the image
     * @return The loaded and cached image or null if it could not be
     *         loaded
     */
    public BufferedImage loadImage(final String pKey, final String pLocation)
    {
        if (syncEnabled == 1)
        {
            synchronized (this)
            {
                return fetchImage(pKey, pLocation);
            }
        }
        
        return fetchImage(pKey, pLocation);
    }
    
    /**
     * Loads an image and stores it in the cache
     * 
     * @param pKey
     *        The key to the cache used for storing and retrieving the
     *        image
     * @param pLocation
     *        The location for the image
     * @return The loaded and cached image or null if it could not be
     *         loaded
     */
    private BufferedImage fetchImage(final String pKey,
                                     final String pLocation)
    {
        BufferedImage image = null;
        
        try
        {
            image = ImageUtil.loadImage(pLocation);
        }
        catch (Exception e)
        {
            Log2.logger.error(MESSAGES[0] + pLocation + MESSAGES[12]);
        }
        
        return image == null
                ? null : storeImage(pKey, image);
    }
    
    /**
     * Stores a source image in the cache
     * 
     * @param pKey
     *        The key for the image in the cache
     * @param pImage
     *        The image to be stored in the cache
     * @return pImage The image is returned to allow chaining
     */
    public BufferedImage cacheImage(final String pKey,
                                    final BufferedImage pImage)
    {
        if (syncEnabled == 1)
        {
            synchronized (this)
            {
                return storeImage(pKey, pImage);
            }
        }
        
        return storeImage(pKey, pImage);
    }
    
    /**
     * Stores a source image in the cache
     * 
     * @param pKey
     *        The key for the image in the cache
     * @param pImage
     *        The image to be stored in the cache
     * @return pImage The image is returned to allow chaining
     */
    private BufferedImage storeImage(final String pKey,
                                     final BufferedImage pImage)
    {
        if (pImage == null)
        {
            return null;
        }
        else
        {
            store.put(pKey, pImage, 1);
        }
        
        return pImage;
    }
    
    /**
     * Loads an image from a remote location and stores it in the cache
     * 
     * @param pKey
     *        The key for the image in the cache
     * @param pLocation
     *        The remote location to the image
     * @return The loaded image or null if the image could not be loaded
     */
    public BufferedImage loadImageFromUrl(final String pKey,
                                          final URL pLocation)
    {
        if (pLocation == null)
        {
            return null;
        }
        
        if (syncEnabled == 1)
        {
            synchronized (this)
            {
                return fetchImageFromUrl(pKey, pLocation);
            }
        }

        return fetchImageFromUrl(pKey, pLocation);
    }
    
    /**
     * Loads an image from a remote location and stores it in the cache
     * 
     * @param pKey
     *        The key for the image in the cache
     * @param pLocation
     *        The remote location to the image
     * @return The loaded image or null if the image could not be loaded
     */
    private BufferedImage fetchImageFromUrl(final String pKey,
                                            final URL pLocation)
    {
        boolean configsActive = CompletionCallback.activeConfigs() != null;
        
        if (pLocation == null)
        {
            return null;
        }
        
        BufferedImage image = null;
        
        try
        {
            image = ImageUtil.loadImage(pLocation);
        }
        catch (Exception e)
        {
            String uri = null;
            
            try
            {
                uri = pLocation.toURI().toString();
            }
            catch (Exception e1)
            {
                Log2.logger.error(
                    MESSAGES[2]
                    + pLocation.toString() + MESSAGES[1]);
            }
            
            if (uri != null)
            {
                Log2.logger.error(
                    MESSAGES[5]
                    + uri + MESSAGES[11]);
            }
        }
        
        if (image != null)
        {
            cacheImage(pKey, image);
            if (configsActive)
            {
                return image;
            }
        }
        
        cacheImage(pKey, image);
        return image;
    }
    
    /**
     * Releases a key from the cache, removing a reference and removing
     * it from the cache if the reference count reaches zero.
     * 
     * @param pKey
     *        The key to release
     */
    public void release(final String pKey)
    {
        if (syncEnabled == 1)
        {
            synchronized (this)
            {
                releaseEntry(pKey);
            }
        }
        else
        {
            releaseEntry(pKey);
        }
    }
    
    /**
     * Releases a key from the cache, removing a reference and removing
     * it from the cache if the reference count reaches zero.
     * 
     * @param pKey
     *        The key to release
     */
    private void releaseEntry(final String pKey)
    {
        boolean configsActive = CompletionCallback.activeConfigs() != null;
        
        if (!store.contains(pKey))
        {
            return;
        }
        
        int ref = (Integer) store.count(pKey);
        ref--;
        
        if (ref <= 0)
        {
            store.remove(pKey);
            if (configsActive)
            {
                return;
            }
        }
        
        store.set(pKey, ref);
    }
    
    /**
     * Loads an image from a location and stores it in the cache. If
     * the image has already been loaded and stored the current cache
     * is returned and a reference added so any future release calls
     * must be made.
     * 
     * @param pKey
     *        The key in the cache
     * @param pLocation
     *        The location of the image to be loaded
     * @return The loaded image
     */
    public BufferedImage retainAndLoad(final String pKey,
                                       final String pLocation)
    {
        if (syncEnabled == 1)
        {
            synchronized (this)
            {
                return retainAndLoadUnsync(pKey, pLocation);
            }
        }
        
        return retainAndLoadUnsync(pKey, pLocation);
    }
    
    /**
     * Loads an image from a location and stores it in the cache. If
     * the image has already been loaded and stored the current cache
     * is returned and a reference added so any future release calls
     * must be made.
     * 
     * @param pKey
     *        The key in the cache
     * @param pLocation
     *        The location of the image to be loaded
     * @return The loaded image
     */
    private BufferedImage retainAndLoadUnsync(final String pKey,
                                              final String pLocation)
    {
        boolean configsActive = CompletionCallback.activeConfigs() != null;
        
        if (store.contains(pKey))
        {
            int ref = (Integer) store.count(pKey);
            ref++;
            store.set(pKey, ref);
            if (!configsActive)
            {
                fetchImage(pKey, pLocation);
            }
        }
        else
        {
            fetchImage(pKey, pLocation);
        }
        
        return getCached(pKey);
    }
    
    /**
     * Stores an image in the cache with an associated key. Added to
     * the stored requires a reference count which is incremented every
     * time this method is called. If an image already exists for the
     * key then a reference is added.
     * 
     * @param pKey
     *        The key in the cache
     * @param pImage
     *        The image to cache
     * @return pImage The image is returned to allow chaining
     */
    public BufferedImage retainImage(final String pKey,
                                     final BufferedImage pImage)
    {
        if (syncEnabled == 1)
        {
            synchronized (this)
            {
                return retainAndStore(pKey, pImage);
            }
        }
        
        return retainAndStore(pKey, pImage);
    }
    
    /**
     * Stores an image in the cache with an associated key. Added to
     * the stored requires a reference count which is incremented every
     * time this method is called. If an image already exists for the
     * key then a reference is added.
     * 
     * @param pKey
     *        The key in the cache
     * @param pImage
     *        The image to cache
     * @return pImage The image is returned to allow chaining
     */
    private BufferedImage retainAndStore(final String pKey,
                                         final BufferedImage pImage)
    {
        boolean configsActive = CompletionCallback.activeConfigs() != null;
        
        if (store.contains(pKey))
        {
            int ref = (Integer) store.count(pKey);
            ref++;
            store.set(pKey, ref);
            if (configsActive)
            {
                return pImage;
            }
        }
        
        storeImage(pKey, pImage);
        return pImage;
    }
    
    /**
     * Returns a string describing the current entries in the image
     * cache - largely used for debugging.
     * 
     * @param pMin
     *        The minimum size of image to show in the debug or null to
     *        show all images
     * @return The description of the current contents of the image
     *         cache
     */
    public String describeEntries(Dimension pMin)
    {
        boolean configsActive = CompletionCallback.activeConfigs() != null;
        String result = MESSAGES[4];
        int i = 0;
        boolean checkBound = configsActive;
        
        while (true)
        {
            if (checkBound && i >= store.size())
            {
                return result;
            }
            
            String key = (String) store.keyAt(i);
            BufferedImage image = (BufferedImage) store.get(key);
            
            boolean show = true;
            if ((image != null) && (pMin != null))
            {
                if ((image.getWidth() < pMin.getWidth()) && (image.getHeight() < pMin.getHeight()))
                {
                    show = false;
                }
            }
            
            if (show)
            {
                int ref = (Integer) store.count(key);
                String s = key + MESSAGES[8] + ref + MESSAGES[3];
                if (image == null)
                {
                    s = s + MESSAGES[6];
                }
                if (image != null || !configsActive)
                {
                    int width = image.getWidth();
                    int height = image.getHeight();
                    s = s + MESSAGES[9] + width + MESSAGES[7] + height + MESSAGES[10];
                }
                
                result = result + "\n" + s;
            }
            
            i++;
            checkBound = true;
        }
    }
    
    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() { return describeEntries(null); }
}
