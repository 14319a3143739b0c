package unnamed;

import annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.logging.log4j.Logger;

/**
 * Utility class for resolving application resources
 * such as icons and other non-text files placed in
 * separate folders or on the class path.
 * 
 * <p>Relative resource locations are resolved against
 * a configurable base path.
 */
public class ResourceLocator {
    private static final String baseUrlPrefix;
    private static String basePath;
    private static final String separatorSuffix;
    private static final String jarPrefix;
    private static final String fileSchemeName;
    private static final String protocolName;
    private static final String classpathPrefix;
    private static final String resourceSuffix;
    private static final String defaultSuffix;
    private static final String warningPrefix;
    private static String[] strings;
    private static final String[] stringTable;

    // Decodes the string table used by this class.
    static {
        String[] table = new String[37];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0019';
        setStrings((String[]) null);
        int position = -1;

        decoding:
        while (true) {
            int key = 83;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask = switch (index % 7) {
                        case 0 -> 57;
                        case 1 -> 20;
                        case 2 -> 12;
                        case 3 -> 105;
                        case 4 -> 86;
                        case 5 -> 112;
                        default -> 58;
                    };
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);

                String decoded = new String(chars).intern();
                switch (stage) {
                    case 0:
                        table[count++] = decoded;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        stringTable = table;
                        warningPrefix = stringTable[3];
                        protocolName = stringTable[10];
                        resourceSuffix = stringTable[11];
                        fileSchemeName = stringTable[13];
                        baseUrlPrefix = stringTable[2];
                        defaultSuffix = stringTable[36];
                        classpathPrefix = stringTable[8];
                        separatorSuffix = stringTable[12];
                        jarPrefix = stringTable[30];
                        basePath = stringTable[14];
                        break decoding;
                    default:
                        table[count++] = decoded;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            continue decoding;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\t';
                        position = -1;
                        break;
                }

                key = 122;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    public ResourceLocator() {
    }

    /** The hint where to get help, shown with an error at start. */
    public static String getSupportInfo() {
        return Messages.get("support.info");
    }

    /** The hint where to get a licence, shown when the licence refuses a start. */
    public static String getLicenceInfo() {
        return Messages.get("licence.info");
    }

    /**
     * Gets the configured base directory path used for
     * resolving resources.
     *
     * @return the base path
     */
    public static String getBasePath() {
        return basePath;
    }

    /**
     * Sets the base directory path used for resolving resources.
     *
     * @param basePath the base path to set
     */
    public static void setBasePath(String basePath) {
        ResourceLocator.basePath = basePath;
    }

    /**
     * Returns the default application icon URL depending on the
     * current application state.
     *
     * @return the default icon URL
     */
    public static URL getDefaultUrl() {
        AppContext2 context = AppContext2.getInstance();
        if (context == null) {
            return resolveUrl(stringTable[24]);
        } else {
            return context.isAlternate() ? resolveUrl(stringTable[28]) : resolveUrl(stringTable[34]);
        }
    }

    /**
     * Returns the default application icon depending on the
     * current application state.
     *
     * @return the default application {@link Icon}
     * @see #getDefaultUrl()
     */
    public static Icon getDefaultIcon() {
        return new ImageIcon(getDefaultUrl());
    }

    /**
     * Returns the application icon URL based on the application state.
     *
     * @param variant selects which of the two icon variants is returned
     * @return the icon URL
     */
    public static URL getIconUrl(boolean variant) {
        AppContext2 context = AppContext2.getInstance();
        if (context != null && context.isAlternate()) {
            return variant ? resolveUrl(stringTable[7]) : resolveUrl(stringTable[17]);
        } else {
            return variant ? resolveUrl(stringTable[4]) : resolveUrl(stringTable[27]);
        }
    }

    /**
     * Returns the application {@link Icon} based on the application state.
     *
     * @param variant selects which of the two icon variants is returned
     * @return the icon
     * @see #getIconUrl(boolean)
     */
    public static Icon getIcon(boolean variant) {
        return new ImageIcon(getIconUrl(variant));
    }

    public static URL getFallbackUrl() {
        return resolveUrl(stringTable[19]);
    }

    public static Icon getFallbackIcon() {
        return new ImageIcon(getFallbackUrl());
    }

    /**
     * Returns a fixed name taken from the string table.
     *
     * @return the name
     */
    public static final String getName() {
        return stringTable[5];
    }

    /**
     * Returns the class whose class loader is used for resource lookup.
     *
     * @return the owner class
     */
    public static Class<ResourceLocator> getOwnerClass() {
        return ResourceLocator.class;
    }

    /**
     * Utility method for locating resources based on a combination of
     * prefix and suffix information.
     *
     * @param prefix the prefix component of the resource location
     * @param suffix the suffix component of the resource location
     * @return the constructed resource URL, or {@code null} if unavailable
     * @see #resolveUrl(String)
     */
    public static URL resolve(String prefix, String suffix) {
        return resolveUrl(prefix + suffix);
    }

    /**
     * Searches for a resource using the owner class's class loader.
     * <p>
     * In debug mode, matching resource names are reported as errors.
     * A matching leading prefix is removed before the lookup.
     *
     * @param name the resource path or location string
     * @return the URL to the requested resource, or {@code null} if the input is {@code null}
     */
    @Nullable
    public static URL findResource(String name) {
        if (name == null) {
            return null;
        } else {
            if (Environment.isDebug()) {
                String[] table = stringTable;
                if (name.contains(table[15])) {
                    Log.logger.error(table[29] + name);
                }
            }

            if (name.startsWith("")) {
                name = name.substring(1);
            }

            return getOwnerClass().getClassLoader().getResource(name);
        }
    }

    /**
     * Resolves an application resource into a URL.
     *
     * <p>
     * This method attempts to locate the resource using both direct path
     * resolution and fallback lookup via the active resource-loading mechanism,
     * such as {@link #findResource(String)}.
     *
     * @param location the resource location expressed as a string path
     * @return the corresponding {@link URL}, or {@code null} if the input is {@code null}
     */
    @Nullable
    public static URL resolveUrl(String location) {
        if (location == null) {
            return null;
        } else {
            Path path = Paths.get(location);
            if (path.toFile().exists()) {
                try {
                    return path.toUri().toURL();
                } catch (MalformedURLException e) {
                    Log.logWarning(e, stringTable[33]);
                }
            }

            return findResource(basePath + location);
        }
    }

    @Nullable
    public static URL resolveUrl(Path path) {
        return resolveUrl(AppPaths.toPathString(path));
    }

    @Nullable
    public static URL findResource(Path path) {
        return findResource(AppPaths.toPathString(path));
    }

    /**
     * Legacy resource resolver.
     *
     * <p>
     * Delegates to {@link #locate(String, boolean)}.
     *
     * @param location resource location string
     * @return resolved resource URL
     */
    @Deprecated
    public static URL resolveLegacy(String location) {
        return locate(location, true);
    }

    /**
     * Low-level resource locator that applies multiple resolution strategies.
     *
     * <p>
     * This method attempts resolution using URL lookup, filesystem lookup
     * and a classpath fallback to the base resource.
     *
     * @param location resource path string
     * @param strict if {@code true}, mismatches and fallbacks are logged
     * @return resolved {@link URL}, or the base resource if unavailable
     */
    @Deprecated
    public static URL locate(String location, boolean strict) {
        String[] flags = getStrings();
        URL url = resolveUrl(location);
        resolved:
        {
            if (url != null) {
                url = verifyCase(basePath, location, url, strict);
                if (flags == null) {
                    break resolved;
                }
            }

            try {
                if (location != null) {
                    url = (new File(location)).toURI().toURL();
                }
            } catch (MalformedURLException e) {
                Log.logger.debug(Log.describe(e));
            }

            if (url != null) {
                if (!stringTable[32].equals(url.getProtocol())) {
                    break resolved;
                }
                url = verifyCase(basePath, location, url, true);
                if (flags == null) {
                    break resolved;
                }
            }

            url = getBaseResource();
            if (strict) {
                if (location != null) {
                    Log.logger.error(stringTable[0] + basePath + location);
                    if (flags != null) {
                        Log.logger.error(stringTable[25] + basePath);
                    }
                } else {
                    Log.logger.error(stringTable[25] + basePath);
                }
            }

            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();

            // The first frame skips the bounds check when flags are set.
            int index = 0;
            boolean checkBounds = flags == null;
            while (!checkBounds || index < stackTrace.length) {
                String frame = stackTrace[index].toString();
                if (frame.indexOf("") > -1) {
                    frame = frame.substring(frame.indexOf(""), frame.length());
                }

                if (Log.logger != null) {
                    Log.logger.log(Log.traceLevel, stringTable[1] + frame);
                    if (flags != null) {
                        System.err.println(stringTable[21] + frame);
                    }
                } else {
                    System.err.println(stringTable[21] + frame);
                }

                index++;
                checkBounds = true;
            }
        }

        if (AppState.getCurrent() != null) {
            setStrings(new String[5]);
        }

        return url;
    }

    /**
     * Verifies canonical filesystem casing consistency for file-based resources.
     *
     * @param prefix   base path prefix
     * @param name     resource filename
     * @param url      resolved URL
     * @param strict   if {@code true}, mismatches and errors are logged
     * @return verified or fallback URL
     */
    @Deprecated
    private static URL verifyCase(String prefix, String name, URL url, boolean strict) {
        URL result;
        try {
            File file = new File(url.getFile());
            File canonicalFile = (new File(url.getFile())).getCanonicalFile();
            if (!file.getName().equals(canonicalFile.getName())) {
                if (strict) {
                    Log.logger.error(stringTable[23] + prefix + name + stringTable[20] + canonicalFile.getName());
                }

                result = getOwnerClass().getClassLoader().getResource(prefix + stringTable[3]);
                return result;
            }

            result = url;
        } catch (IOException e) {
            if (strict) {
                Log.logger.error(stringTable[22] + prefix + name + stringTable[9] + e.getMessage());
            }

            result = getOwnerClass().getClassLoader().getResource(prefix + stringTable[3]);
        }

        return result;
    }

    public static URL getBaseResource() {
        return getOwnerClass().getClassLoader().getResource(basePath + stringTable[3]);
    }

    /**
     * Converts a filesystem path into a URL and checks that its file name
     * matches the canonical file name.
     *
     * @param location filesystem path string
     * @return resolved filesystem URL, or the base resource if unavailable
     */
    @Deprecated
    public static URL resolveFile(String location) {
        String[] flags = getStrings();
        URL url = null;

        try {
            if (location != null) {
                url = (new File(location)).toURI().toURL();
            }
        } catch (MalformedURLException e) {
            Log.logger.debug(Log.describe(e));
        }

        if (url != null) {
            if (!stringTable[16].equals(url.getProtocol())) {
                return url;
            }

            try {
                File file = new File(url.getFile());
                File canonicalFile = (new File(url.getFile())).getCanonicalFile();
                if (!file.getName().equals(canonicalFile.getName())) {
                    Log.logger.error(stringTable[18] + location + stringTable[35] + canonicalFile.getName());
                    url = resolveUrl(basePath + stringTable[3]);
                }

                return url;
            } catch (IOException e) {
                Log.logger.error(stringTable[31] + location + stringTable[6] + e.getMessage());
                url = resolveUrl(basePath + stringTable[3]);
                if (flags == null) {
                    return url;
                }

                AppState.setValues(new String[2]);
            }
        }

        url = resolveUrl(basePath + stringTable[3]);
        if (location != null) {
            Log.logger.error(stringTable[26] + basePath + location);
        }

        return url;
    }

    public static void setStrings(String[] strings) {
        ResourceLocator.strings = strings;
    }

    public static String[] getStrings() {
        return strings;
    }
}
