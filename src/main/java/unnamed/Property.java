package unnamed;

import annot.NotNull;
import annot.Nullable;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

/**
 * A named, typed setting whose value is stored in an environment under its key.
 *  */
public class Property implements Setting<Bindings> {
   @NotNull
   protected final String key;
   @NotNull
   protected ValueType valueType = ValueType.STRING;
   /**
    * A label for this item.
    */
   @Nullable
   private ItemImage label;
   /**
    * A hint for this item.
    */
   @Nullable
   private ItemImage hint;
   @NotNull
   protected Visibility2 visibility = Visibility2.HIDE;
   @NotNull
   protected Visibility2 displayVisibility = Visibility2.HIDE;
   @NotNull
   protected ItemState2 accessMode = ItemState2.READ_ONLY;
   public static final String HELP_TEXT;
   public static final String LABEL;
   private static int[] keys;
   private static final String[] strings;

   static {
      String[] decoded = new String[18];
      int[] keyTable = new int[3];
      int count = 0;
      setKeys(keyTable);
      String data = "";
      int dataLength = data.length();
      int chunkLength = 13;
      int pos = -1;
      int key = 80;
      boolean secondBlock = false;
      // the string table is stored in two blocks of length-prefixed chunks
      while (true) {
         pos++;
         char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
         int n = 0;
         // every chunk is xored with the block key and a fixed seven-entry table
         do {
            int mask;
            switch (n % 7) {
               case 0:
                  mask = 27;
                  break;
               case 1:
                  mask = 7;
                  break;
               case 2:
                  mask = 88;
                  break;
               case 3:
                  mask = 6;
                  break;
               case 4:
                  mask = 71;
                  break;
               case 5:
                  mask = 90;
                  break;
               default:
                  mask = 55;
                  break;
            }
            chars[n] = (char) (chars[n] ^ (key ^ mask));
            n++;
         } while (n < chars.length);
         decoded[count++] = new String(chars).intern();
         pos += chunkLength;
         if (pos < dataLength) {
            chunkLength = data.charAt(pos);
            continue;
         }
         if (secondBlock) {
            break;
         }
         data = "";
         dataLength = data.length();
         chunkLength = 18;
         pos = -1;
         key = 111;
         secondBlock = true;
      }
      strings = decoded;
      LABEL = strings[12];
      HELP_TEXT = strings[17];
   }

   /**
    * Create Property with a key.
    *
    * @param key non null key of the property */
   public Property(@NotNull String key) {
      this.key = Objects.requireNonNull(key);
   }

   /**
    * Get the name<br>
    *
    * @return the name key */
   public String getKey() {
      return key;
   }

   /**
    * @return the key */
   @Override
   public String name() {
      return key;
   }

   @Override
   public ValueType getValueType() {
      return valueType;
   }

   /**
    * Get the label.<br>
    *
    * @return the label */
   public ItemImage getLabel() {
      return label;
   }

   @Override
   public Messages getMessages() {
      return getLabel();
   }

   /**
    * Get the help text of this property.
    *
    * @return the help text */
   public ItemImage getHint() {
      return hint;
   }

   /**
    * Get the visibility.
    *
    * @return the visibility */
   public Visibility2 getVisibility() {
      return visibility;
   }

   public Visibility2 getDisplayVisibility() {
      return displayVisibility;
   }

   /**
    * Get the access mode to this resource.<br>
    *
    * @param env the environment
    * @return the access mode */
   @Override
   public ItemState2 getAccessMode(Bindings env) {
      try {
         if (env instanceof Environment && ((Environment) env).isReadOnly()) {
            return ItemState2.READ_ONLY;
         }
      } catch (IllegalArgumentException e) {
         throw passThrough(e);
      }
      return accessMode;
   }

   /**
    * Find a property by name.<br>
    *
    * @param name the name
    * @return a property or null */
   @Nullable
   public static Property find(String name) {
      return all().filter(property -> property.hasName(name)).findFirst().orElse(null);
   }

   /**
    * Get the stream of all properties.<br>
    *
    * @return the stream */
   public static Stream<Property> all() {
      return ItemRegistry.getInstance().stream();
   }

   @Override
   public boolean equals(Object o) {
      if (o instanceof Property) {
         Property other = (Property) o;
         return getKey().equalsIgnoreCase(other.getKey());
      }
      return false;
   }

   @Override
   public int hashCode() {
      return getKey().toUpperCase().hashCode();
   }

   /**
    * Called to read the value of a property.<br>
    *
    * @return the value of the property */
   public Object read(Bindings bindings) {
      int[] keyTable = getKeys();
      if (bindings instanceof Environment) {
         Environment actual = (Environment) bindings;
         Object value = actual.get(getKey());
         if (value instanceof String result && keyTable != null) {
            return result;
         }
         try {
            return "";
         } catch (IllegalArgumentException e) {
            throw passThrough(e);
         }
      }
      Log.LOGGER.warn(strings[11], bindings.getClass().getSimpleName(), getKey());
      return null;
   }

   /**
    * Called when a value of a property is written and the property collects its value.<br>
    *
    * @param bindings the environment
    * @param value the new value
    * @param isLinked see
    *                 {@link unnamed.Environment#put(String, Object, boolean) }
    * @return {@code true} if this value is accepted*/
   @Override
   public boolean write(Bindings bindings, Object value, boolean isLinked) {
      if (bindings instanceof Environment) {
         Environment actual = (Environment) bindings;
         try {
            if (value instanceof String) {
               actual.put(getKey(), value, isLinked);
               return true;
            }
            if (value instanceof Bundle) {
               Bundle bnd = (Bundle) value;
               actual.putFlag(getKey(), true);
               actual.put(getKey(), bnd, isLinked);
               return true;
            }
         } catch (IllegalArgumentException e) {
            throw passThrough(e);
         }
         return true;
      }
      Log.LOGGER.error(strings[6] + getKey()
            + strings[4] + bindings.getClass().getSimpleName());
      return false;
   }

   /**
    * @param hint - new Hint text
    */
   public void setHint(String hint) {
      this.hint = new ItemImage(hint);
   }

   /**
    * @param label - new Label.
    */
   public void setLabel(String label) {
      this.label = new ItemImage(label);
   }

   /**
    * Set the accesss mode.<br>
    *
    * @param accessMode the new access mode
    * @return {@code true} if valid*/
   public boolean setAccessMode(String accessMode) {
      try {
         this.accessMode = ItemState2.valueOf(accessMode);
         return true;
      } catch (IllegalArgumentException e) {
         Log.LOGGER.error(accessMode + strings[14]);
      }
      return false;
   }

   /**
    * Set the valueType.<br>
    *
    * @param name the valueType name
    * @return {@code true} if valid*/
   public boolean setValueType(String name) {
      ValueType type = CollectionUtils.parseEnum(ValueType.class, name);
      boolean parsed = type != null;
      try {
         if (!parsed) {
            Log.LOGGER.error(name + strings[5]);
            return false;
         }
      } catch (IllegalArgumentException e) {
         throw passThrough(e);
      }
      this.valueType = type;
      return true;
   }

   /**
    * @param visibility - new Visibility token.
    */
   public boolean setVisibility(String visibility) {
      try {
         this.visibility = Visibility2.valueOf(visibility);
         return true;
      } catch (IllegalArgumentException e) {
         Log.LOGGER.error(visibility + strings[2]);
      }
      return false;
   }

   public boolean setVisibility(@Nullable Visibility2 visibility) {
      try {
         if (visibility == null) {
            return false;
         }
      } catch (IllegalArgumentException e) {
         throw passThrough(e);
      }
      this.visibility = visibility;
      return true;
   }

   /**
    * @param displayVisibility - new Visibility token.
    */
   public boolean setDisplayVisibility(String displayVisibility) {
      try {
         this.displayVisibility = Visibility2.valueOf(displayVisibility);
         return true;
      } catch (IllegalArgumentException e) {
         Log.LOGGER.error(displayVisibility + strings[8]);
      }
      return false;
   }

   /**
    * Read string property.<br>
    *
    * @param env the environment
    * @return the string */
   public static String readString(Environment env) {
      return readString(env, strings[13]);
   }

   /**
    * Read string property.<br>
    *
    * @param env the environment
    * @param property the property name
    * @return the string value*/
   public static String readString(Environment env, String property) {
      Object value = env.get(property);
      return value instanceof String result
            ? result : null;
   }

   /**
    * Get a description text from the environment.<br>
    *
    * @param env the environment
    * @return the text */
   public String describe(Bindings env) {
      StringBuilder sb = new StringBuilder();
      String bindCount = env.format(this);
      try {
         if (!bindCount.isEmpty()) {
            sb.append(getMessages()).append(strings[15]).append(bindCount);
         }
      } catch (IllegalArgumentException e) {
         throw passThrough(e);
      }
      return sb.toString();
   }

   /**
    * @return the string */
   @Override
   public String toString() {
      StringBuilder result = new StringBuilder();
      String type = getKey();
      result.append(strings[1] + type);
      String valueTypeText = String.valueOf(getValueType());
      result.append(strings[7] + valueTypeText);
      String labelText = String.valueOf(getLabel());
      result.append(strings[9] + labelText);
      String hintText = String.valueOf(getHint());
      result.append(strings[3] + hintText);
      String visibilityText = getVisibility().name();
      result.append(strings[10] + visibilityText);
      String displayVisibilityText = getDisplayVisibility().name();
      result.append(strings[16] + displayVisibilityText);
      String accessModeText = getAccessMode((Bindings) null).name();
      result.append(strings[0] + accessModeText);
      return result.toString();
   }

   /**
    * Check if the property matches a matcher.<br>
    *
    * @param env the environment
    * @param matcher the matcher
    * @return {@code true} if the property value matches the condition*/
   public static boolean matches(Path2 env, Matcher2 matcher) {
      return matcher.test(readString(env));
   }

   /**
    * Check if a property matches any condition.<br>
    *
    * @param env the environment
    * @param matchers the list of matchers
    * @return {@code true} if the list of matchers is empty
    *                      or the property matches any condition of the list*/
   public static boolean matchesAny(Path2 env, List<Matcher2> matchers) {
      boolean hasElements = getKeys() == null;
      try {
         if (CollectionUtils.isEmpty(matchers)) {
            return true;
         }
      } catch (IllegalArgumentException e) {
         throw passThrough(e);
      }
      Iterator<Matcher2> i = matchers.iterator();
      while (hasElements || i.hasNext()) {
         if (i.next().test(readString(env))) {
            return true;
         }
         hasElements = false;
      }
      return false;
   }

   public static void setKeys(int[] keyTable) {
      keys = keyTable;
   }

   public static int[] getKeys() {
      return keys;
   }

   private static IllegalArgumentException passThrough(IllegalArgumentException e) {
      return e;
   }
}
