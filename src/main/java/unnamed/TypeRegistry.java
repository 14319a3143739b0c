/*
 * Maps integer type ids to model classes and to factory functions, and turns serialized input into
 * DataModel objects. A load call wraps its input in a Source and passes it to loadDescribed, which
 * calls resolveDescriptor. That reads the type id or name from text lines, a property map, a data
 * stream or a stream reference. If a registered class matches, it is instantiated and then
 * populated from the same data; otherwise a matching TypeDescriptor factory builds the object. An
 * alias table remaps ids when filtering models or writing ids with non-default flags. The static
 * initializer must fill stringTable before registration, because the registration code and every
 * lookup key read it.
 */
package unnamed;

import annotations.Nullable;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * Holds only static state and methods; every map below is filled once by the static initializer
 * and is not synchronized.
 */
public class TypeRegistry {
   /**
    * Each FACTORY_ID constant equals an id passed to registerFactory, so callers can name
    * factory-built types without repeating the literal.
    */
   public static final int FACTORY_ID_3103 = 3103;
   public static final int FACTORY_ID_3101 = 3101;
   public static final int FACTORY_ID_3102 = 3102;
   public static final int FACTORY_ID_3104 = 3104;
   public static final int FACTORY_ID_3303 = 3303;
   public static final int FACTORY_ID_3301 = 3301;
   public static final int FACTORY_ID_3302 = 3302;
   public static final int FACTORY_ID_3304 = 3304;
   public static final int FACTORY_ID_3401 = 3401;
   public static final int FACTORY_ID_3417 = 3417;
   public static final int FACTORY_ID_3403 = 3403;
   public static final int FACTORY_ID_3402 = 3402;
   public static final int FACTORY_ID_3420 = 3420;
   public static final int FACTORY_ID_3421 = 3421;
   public static final int FACTORY_ID_3422 = 3422;
   public static final int FACTORY_ID_1003 = 1003;
   public static final int FACTORY_ID_3404 = 3404;
   public static final int FACTORY_ID_3407 = 3407;
   public static final int FACTORY_ID_3405 = 3405;
   public static final int FACTORY_ID_3406 = 3406;
   /**
    * Factory descriptors keyed by type id; resolveDescriptor falls back to these when no
    * registered class matches the input.
    */
   private static final Map<Integer, TypeDescriptor> factories = new HashMap<>();
   /**
    * Model classes keyed by type id; the class path in resolveDescriptor and the filtering checks
    * consult this map first.
    */
   private static final Map<Integer, Class<? extends DataModel>> classesById = new HashMap<>();
   /**
    * Flags equal to these, as tested by Point2.sameAs, mean no remapping: filterByFlags keeps
    * everything and writeId writes the raw id.
    */
   public static final Point2 defaultFlags;
   /**
    * Remaps a type id to another id when writing or filtering; a value of -1 marks the id as
    * having no target, so it is dropped or rejected.
    */
   private static final Map<Integer, Integer> idAliases = new HashMap<>();
   private static final int NO_ID = -1;
   /**
    * Looked up by fixed index throughout the class, so entries must stay in the positions the
    * static initializer produces.
    */
   private static final String[] stringTable;

   /**
    * Example: with non-default flags, 3430 is written as 3403, and 1004 resolves to -1, so that
    * model is filtered out and not written.
    */
   public static void registerAliases() {
      idAliases.put(1004, -1);
      idAliases.put(3424, -1);
      idAliases.put(3425, 3408);
      idAliases.put(3430, 3403);
      idAliases.put(3431, 3419);
   }

   /**
    * Several ids share one factory function (3102 and 3104 use createType3103; 3421 and 3422 use
    * createType3420), but each gets its own descriptor and name. Reading stringTable here requires
    * the static initializer to have filled it first.
    */
   public static void registerFactories() {
      registerFactory(3103, stringTable[67], TypeFactories::createType3103);
      registerFactory(3101, stringTable[21], TypeFactories::createType3101);
      registerFactory(3102, stringTable[58], TypeFactories::createType3103);
      registerFactory(3104, stringTable[39], TypeFactories::createType3103);
      registerFactory(3303, stringTable[1], TypeFactories::createType3303);
      registerFactory(3301, stringTable[14], TypeFactories::createType3301);
      registerFactory(3302, stringTable[68], TypeFactories::createType3303);
      registerFactory(3304, stringTable[62], TypeFactories::createType3303);
      registerFactory(3401, stringTable[77], TypeFactories::createType3401);
      registerFactory(3417, stringTable[36], TypeFactories::createType3417);
      registerFactory(3403, stringTable[80], TypeFactories::createType3403);
      registerFactory(3402, stringTable[46], TypeFactories::createType3402);
      registerFactory(3420, stringTable[41], TypeFactories::createType3420);
      registerFactory(3421, stringTable[16], TypeFactories::createType3420);
      registerFactory(3422, stringTable[19], TypeFactories::createType3420);
      registerFactory(1003, stringTable[11], TypeFactories::createType1003);
      registerFactory(3404, stringTable[56], TypeFactories::createType3404);
      registerFactory(3405, stringTable[7], TypeFactories::createType3405);
      registerFactory(3407, stringTable[73], TypeFactories::createType3407);
      registerFactory(3406, stringTable[8], TypeFactories::createType3406);
      registerClass(1001, ValueModel.class);
      registerClass(1004, EmptyNode.class);
      registerClass(1002, PendingTask.class);
      registerClass(1005, FileItem.class);
      registerClass(3105, LineShape.class);
      registerClass(3202, SessionInfo.class);
      registerClass(3203, Document3.class);
      registerClass(3201, PointShape.class);
      registerClass(3204, GroupShape.class);
      registerClass(3205, MeshShape.class);
      registerClass(3306, TextShape.class);
      registerClass(3410, ShapeBase.class);
      registerClass(3414, CurveShape.class);
      registerClass(3307, ArcShape.class);
      registerClass(3431, BoxShape.class);
      registerClass(3413, SolidShape.class);
      registerClass(3430, RatioMeasure.class);
      registerClass(3419, CircleShape.class);
      registerClass(3424, ScaledMeasure.class);
      registerClass(3416, Tuning.class);
      registerClass(3415, RingShape.class);
      registerClass(3418, PathShape.class);
      registerClass(3412, BendSection.class);
      registerClass(3408, Sphere.class);
      registerClass(3502, ChainShape.class);
      registerClass(3504, ShapeEntity.class);
      registerClass(3503, Bond.class);
      registerClass(3505, ShapeRegion.class);
      registerClass(3501, QuadRegion.class);
      registerClass(3425, ValueMeasure.class);
      registerClass(3427, ParamMeasure.class);
      registerClass(3426, CloudImportNode.class);
   }

   /**
    * Checks the class map, then the factory map, then the alias table, so an id registered in
    * either map counts even if it also has an alias. An id found only as an alias counts unless
    * its target is -1.
    */
   private static boolean isRegistered(int typeId) {
      if (classesById.get(typeId) != null) {
         return true;
      } else if (factories.get(typeId) != null) {
         return true;
      } else {
         Integer alias = idAliases.get(typeId);
         if (alias == null) {
            return false;
         } else {
            return alias != -1;
         }
      }
   }

   /**
    * Keeps only the part of the name after the last occurrence of the separator, then switches on
    * its hash code. Each case also compares the full string, so a hash collision with an unrelated
    * name still yields -1. Any unknown name returns -1.
    */
   public static int idForClassName(String className) {
      String name = className;
      if (name.contains("")) {
         name = name.substring(name.lastIndexOf("") + 1);
      }

      switch (name.hashCode()) {
         case -2101739041:
            if (!name.equals(stringTable[60])) {
               return -1;
            }
            return 3504;
         case -2061467122:
            if (!name.equals(stringTable[33])) {
               return -1;
            }
            return 3505;
         case -1931932997:
            if (!name.equals(stringTable[31])) {
               return -1;
            }
            return 3419;
         case -1879225759:
            if (!name.equals(stringTable[13])) {
               return -1;
            }
            return 3203;
         case -1875398534:
            if (!name.equals(stringTable[54])) {
               return -1;
            }
            return 3205;
         case -1850981505:
            if (!name.equals(stringTable[47])) {
               return -1;
            }
            return 3418;
         case -1819641767:
            if (!name.equals(stringTable[17])) {
               return -1;
            }
            return 3426;
         case -1560443605:
            if (!name.equals(stringTable[61])) {
               return -1;
            }
            return 3431;
         case -1419154863:
            if (!name.equals(stringTable[75])) {
               return -1;
            }
            return 3414;
         case -1414237434:
            if (!name.equals(stringTable[26])) {
               return -1;
            }
            return 1001;
         case -538327535:
            if (!name.equals(stringTable[9])) {
               return -1;
            }
            return 3204;
         case -507490389:
            if (!name.equals(stringTable[76])) {
               return -1;
            }
            return 3105;
         case -340886077:
            if (!name.equals(stringTable[3])) {
               return -1;
            }
            return 3415;
         case -340085175:
            if (!name.equals(stringTable[64])) {
               return -1;
            }
            return 3501;
         case -75462395:
            if (!name.equals(stringTable[57])) {
               return -1;
            }
            return 3410;
         case 77324804:
            if (!name.equals(stringTable[48])) {
               return -1;
            }
            return 3408;
         case 141289367:
            if (!name.equals(stringTable[20])) {
               return -1;
            }
            return 3202;
         case 167328683:
            if (!name.equals(stringTable[0])) {
               return -1;
            }
            return 3503;
         case 351999177:
            if (!name.equals(stringTable[12])) {
               return -1;
            }
            return 3413;
         case 389009756:
            if (!name.equals(stringTable[4])) {
               return -1;
            }
            return 1004;
         case 464530299:
            if (!name.equals(stringTable[18])) {
               return -1;
            }
            return 1002;
         case 533299903:
            if (!name.equals(stringTable[23])) {
               return -1;
            }
            return 3201;
         case 601508778:
            if (!name.equals(stringTable[22])) {
               return -1;
            }
            return 3424;
         case 861964924:
            if (!name.equals(stringTable[42])) {
               return -1;
            }
            return 3430;
         case 942304971:
            if (!name.equals(stringTable[35])) {
               return -1;
            }
            return 3425;
         case 962454285:
            if (!name.equals(stringTable[78])) {
               return -1;
            }
            return 3307;
         case 1132308878:
            if (!name.equals(stringTable[15])) {
               return -1;
            }
            return 3412;
         case 1230417796:
            if (!name.equals(stringTable[40])) {
               return -1;
            }
            return 1005;
         case 1290272135:
            if (!name.equals(stringTable[34])) {
               return -1;
            }
            return 3306;
         case 2083999351:
            if (!name.equals(stringTable[72])) {
               return -1;
            }
            return 3502;
         case 2126188836:
            if (!name.equals(stringTable[55])) {
               return -1;
            }
            return 3416;
         default:
            return -1;
      }
   }

   /**
    * Unknown ids fall to the default branch and return null, which findClass then passes on to the
    * class lookup.
    */
   private static String classNameForId(int typeId) {
      switch (typeId) {
         case 1001:
            return ValueModel.class.getName();
         case 1002:
            return PendingTask.class.getName();
         default:
            return null;
         case 1004:
            return EmptyNode.class.getName();
         case 1005:
            return FileItem.class.getName();
         case 3105:
            return LineShape.class.getName();
         case 3201:
            return PointShape.class.getName();
         case 3202:
            return SessionInfo.class.getName();
         case 3203:
            return Document3.class.getName();
         case 3204:
            return GroupShape.class.getName();
         case 3205:
            return MeshShape.class.getName();
         case 3306:
            return TextShape.class.getName();
         case 3307:
            return ArcShape.class.getName();
         case 3408:
            return Sphere.class.getName();
         case 3410:
            return ShapeBase.class.getName();
         case 3412:
            return BendSection.class.getName();
         case 3413:
            return SolidShape.class.getName();
         case 3414:
            return CurveShape.class.getName();
         case 3415:
            return RingShape.class.getName();
         case 3416:
            return Tuning.class.getName();
         case 3418:
            return PathShape.class.getName();
         case 3419:
            return CircleShape.class.getName();
         case 3424:
            return ScaledMeasure.class.getName();
         case 3425:
            return ValueMeasure.class.getName();
         case 3426:
            return CloudImportNode.class.getName();
         case 3430:
            return RatioMeasure.class.getName();
         case 3431:
            return BoxShape.class.getName();
         case 3501:
            return QuadRegion.class.getName();
         case 3502:
            return ChainShape.class.getName();
         case 3503:
            return Bond.class.getName();
         case 3504:
            return ShapeEntity.class.getName();
         case 3505:
            return ShapeRegion.class.getName();
      }
   }

   /**
    * Returns the input list itself, not a copy, when it is empty or the flags equal defaultFlags.
    * Otherwise it builds a new list holding only the models that isKnownType accepts under those
    * flags.
    */
   public static List<DataModel> filterByFlags(List<DataModel> list, Point2 flags) {
      boolean strict = ModelEvent.isStrict();
      if (!CollectionUtils.isEmpty(list)) {
         if (Point2.sameAs(flags, defaultFlags)) {
            return list;
         } else {
            List<DataModel> filtered = new ArrayList<>();

            for (DataModel obj : list) {
               if (isKnownType(obj, flags)) {
                  filtered.add(obj);
               }
            }

            return filtered;
         }
      } else {
         return list;
      }
   }

   /**
    * Null models are rejected. With default flags every non-null model passes. Otherwise the
    * model's id is run through the alias table, and only a -1 result is rejected with a warning.
    * Example: id 3425 becomes 3408 and is kept, id 1004 becomes -1 and is dropped, and an id with
    * no alias passes unchanged.
    */
   public static boolean isKnownType(DataModel obj, Point2 flags) {
      if (obj == null) {
         return false;
      } else if (Point2.sameAs(flags, defaultFlags)) {
         return true;
      } else {
         Integer typeId = resolveId(obj.getTypeId());
         if (typeId == -1) {
            Log.logger.warn(stringTable[71] + obj.getLabel() + stringTable[44] + obj.getTypeName() + stringTable[37]);
            return false;
         } else {
            return true;
         }
      }
   }

   /**
    * Returns the id unchanged when it has no alias entry, so callers only need to compare the
    * result against -1.
    */
   private static Integer resolveId(int typeId) {
      Integer alias = idAliases.get(typeId);
      if (alias == null) {
         return typeId;
      } else {
         return alias;
      }
   }

   /**
    * With default flags the raw id is written. If that write throws, the error is logged and the
    * method returns true in lenient mode; otherwise it goes on to the aliased write below. With
    * other flags the aliased id is written, for example 3431 becomes 3419. An alias of -1 writes
    * nothing and returns false. A write failure on this path is logged and still returns true.
    */
   public static boolean writeId(DataOutputStream stream, int typeId, Point2 flags) {
      boolean lenient = ModelEvent.isLenient();
      if (Point2.sameAs(flags, defaultFlags)) {
         try {
            stream.writeInt(typeId);
            return true;
         } catch (Exception e) {
            Log.logger.error(stringTable[51] + typeId);
            if (lenient) {
               return true;
            }
         }
      }

      try {
         Integer targetId = resolveId(typeId);
         if (targetId != -1) {
            stream.writeInt(targetId);
            return true;
         } else {
            Log.logger.error(stringTable[49] + flags.toString() + stringTable[24] + typeId);
            return false;
         }
      } catch (Exception e) {
         Log.logger.error(stringTable[29] + typeId);
         return true;
      }
   }

   /**
    * Turns the id into a class name, loads that class by reflection, and returns it only if
    * DataModel is found by walking its superclass chain. A missing class is logged at debug level
    * and yields null.
    */
   public static Class<? extends DataModel> findClass(int typeId) {
      boolean strict = ModelEvent.isStrict();
      String className = classNameForId(typeId);
      Class<?> fileClass = null;

      try {
         fileClass = Class.forName(ClassNames.toBinaryName(className));
      } catch (ClassNotFoundException e) {
         Log.logger.debug(Log.stackTrace(e));
      }

      if (fileClass == null) {
         return null;
      } else {
         Class<? extends DataModel> modelClass = null;
         boolean found = false;
         Class<?> cls = fileClass;

         // walks up the superclass chain looking for DataModel
         while (!found) {
            if (cls == DataModel.class) {
               found = true;
               modelClass = (Class<? extends DataModel>) fileClass;
            }

            if (cls != Object.class) {
               cls = cls.getSuperclass();
               if (!strict) {
                  continue;
               }
            }

            found = true;
         }

         return modelClass;
      }
   }

   /**
    * The dir argument becomes the label of the new model, as the modelName parameter of
    * createNamed.
    */
   public static DataModel createById(int modelId, String dir, Workspace ws, DataSource from) {
      Class<? extends DataModel> fileClass = findClass(modelId);
      return createNamed(fileClass, dir, ws, from);
   }

   /**
    * Needs a declared constructor taking a Workspace and a DataSource. After construction it sets
    * the label and calls rebuild. Any reflective failure is logged at debug level and leaves the
    * result null, so callers must handle a null return as well as a null class.
    */
   public static DataModel createNamed(Class<? extends DataModel> modelClass, String modelName, Workspace ws, DataSource from) {
      if (modelClass == null) {
         return null;
      } else {
         DataModel newModel = null;

         try {
            Constructor<? extends DataModel> maker = modelClass.getDeclaredConstructor(Workspace.class, DataSource.class);
            newModel = maker.newInstance(ws, from);
            newModel.setLabel(modelName);
            newModel.rebuild();
         } catch (NoSuchMethodException
            | SecurityException
            | InstantiationException
            | IllegalAccessException
            | IllegalArgumentException
            | InvocationTargetException e) {
            Log.logger.debug(Log.stackTrace(e));
         }

         return newModel;
      }
   }

   /**
    * Throws when nothing could be resolved, or when the resolved id is in neither map and has no
    * usable alias. A resolved but unbuildable object still comes back as null rather than an
    * exception.
    */
   public static DataModel loadDescribed(Source source) throws Exception {
      Resolution resolution = resolveDescriptor(source, null);
      if (resolution == null) {
         String msg = stringTable[59];
         Log.logger.error(msg);
         throw new Exception(msg);
      } else if (!isRegistered(resolution.id)) {
         String msg = stringTable[6] + resolution.id;
         throw new Exception(msg);
      } else {
         return resolution.result;
      }
   }

   /**
    * Passes readAll as true, so line-based populating applies all string data; a stream without a
    * type header surfaces as an exception from loadDescribed.
    */
   public static DataModel loadFromStream(DataInputStream stream, DataSource source, String srcPath, String srcLabel, @Nullable Path packagePath) throws Exception {
      if (stream == null) {
         return null;
      } else {
         Source idSource = new Source(stream, source, true, srcPath, srcLabel, packagePath);
         return loadDescribed(idSource);
      }
   }

   /**
    * Unlike loadFromStream, failures are logged and swallowed here, so the caller sees null
    * instead of an exception.
    */
   public static DataModel loadFromReader(PropertyMap props, DataSource source) {
      if (props == null) {
         return null;
      } else {
         Source idSource = new Source(props, source, true, null, null, null);
         DataModel result = null;

         try {
            result = loadDescribed(idSource);
         } catch (Exception e) {
            Log.logger.error(stringTable[65]);
            Log.logger.error(Log.stackTrace(e));
         }

         return result;
      }
   }

   /**
    * Copies the collection into an array and delegates to loadFromArray. It then calls rebuild on
    * any non-null result; loadFromArray alone does not rebuild.
    */
   public static DataModel loadFromLines(Collection<String> data, DataSource source) {
      if (data == null) {
         return null;
      } else {
         DataModel result = loadFromArray(data.toArray(new String[data.size()]), source);
         if (result != null) {
            result.rebuild();
         }

         return result;
      }
   }

   public static DataModel loadFromArray(String[] data, DataSource source) {
      if (data == null) {
         return null;
      } else {
         Source idSource = new Source(data, source, true, null, null, null);
         DataModel result = null;

         try {
            result = loadDescribed(idSource);
         } catch (Exception e) {
            Log.logger.error(stringTable[52]);
            Log.logger.error(Log.stackTrace(e));
         }

         return result;
      }
   }

   /**
    * Uses the no-argument constructor and then setup, unlike createNamed, which uses the
    * two-argument constructor. The caught exceptions are logged at debug level and produce null.
    */
   private static DataModel instantiate(Class<? extends DataModel> modelClass, Workspace ws, DataSource from) {
      if (modelClass == null) {
         return null;
      } else {
         DataModel result = null;

         try {
            result = modelClass.newInstance();
            result.setup(ws, from);
         } catch (InstantiationException e) {
            Log.logger.debug(stringTable[5] + modelClass.getSimpleName() + stringTable[66]);
         } catch (ClassCastException e) {
            Log.logger.debug(stringTable[2] + modelClass.getSimpleName() + stringTable[38]);
         } catch (IllegalAccessException e) {
            Log.logger.debug(stringTable[70] + modelClass.getSimpleName());
         }

         return result;
      }
   }

   /**
    * Works in two stages. First it finds the id and class from the input data, choosing the reader
    * by the data's runtime type. Then it either instantiates and populates the class or, when no
    * class was found, picks a factory and lets it build from the original Source. It returns null
    * only when reading from a BufferedReader fails or no factory matches.
    */
   private static Resolution resolveDescriptor(Source source, Details options) throws IOException {
      boolean lenient = ModelEvent.isLenient();
      Object objData = source.value;
      boolean readAll = source.flag;
      String srcPath = source.first;
      String srcLabel = source.second;
      DataSource dataSource = source.source;
      Path packagePath = source.path;
      Object readObj = objData;
      // A BufferedReader is turned into an array of the lines up to and including the marker line,
      // so the line parser below can handle it. Outside lenient mode, end of input before the
      // marker passes a null line to startsWith, which lands in the catch and returns null.
      if (objData instanceof BufferedReader reader) {
         List<String> readLines = new ArrayList<>();

         try {
            // reads up to and including the first line that starts with the marker
            while (true) {
               String line = reader.readLine();
               if (line == null && lenient) {
                  break;
               }

               readLines.add(line);
               if (line.startsWith(stringTable[43])) {
                  break;
               }
            }

            String[] lineArray = new String[readLines.size()];
            readLines.toArray(lineArray);
            readObj = lineArray;
         } catch (Exception e) {
            Log.logger.error(stringTable[79]);
            return null;
         }
      }

      Resolution result = new Resolution();
      // In lenient mode the first matching input kind ends the block. Otherwise every later
      // instanceof test still runs, and any later match would overwrite result.
      resolve: {
         if (readObj instanceof String[] lines) {
            result = parseDescriptorLines(lines);
            if (lenient) {
               break resolve;
            }
         }

         if (readObj instanceof PropertyMap) {
            result = readDescriptor((PropertyMap)readObj);
            if (lenient) {
               break resolve;
            }
         }

         if (readObj instanceof DataInputStream) {
            result = readDescriptorStream((DataInputStream)readObj);
            if (lenient) {
               break resolve;
            }
         }

         if (readObj instanceof StreamRef) {
            StreamRef streamRef = (StreamRef)readObj;
            result = describe(streamRef.getId());
         }
      }

      // A found class is populated from readObj, which is the line array when the input was a
      // reader. The factory fallback instead inspects the original objData. A reader's lines
      // therefore reach the factory by result.id rather than through findFactoryFromLines.
      if (result.type != null) {
         result.result = populate(result.type, readObj, dataSource, readAll, srcPath, srcLabel, packagePath);
         return result;
      } else {
         TypeDescriptor descriptor;
         if (objData instanceof String[]) {
            descriptor = findFactoryFromLines((String[])objData);
         } else if (objData instanceof PropertyMap) {
            descriptor = findFactoryFromReader((PropertyMap)objData);
         } else {
            descriptor = factories.get(result.id);
         }

         if (descriptor == null) {
            return null;
         } else {
            result.result = descriptor.create(source, options);
            return result;
         }
      }
   }

   /**
    * A second registration under the same id replaces the earlier descriptor.
    */
   private static void registerFactory(int typeId, String name, BiFunction<Source, Details, DataModel> func) {
      factories.put(typeId, new TypeDescriptor(typeId, name, func));
   }

   /**
    * The cast is unchecked, so a class that is not a DataModel is accepted here and fails only
    * where it is later used as one.
    */
   @SuppressWarnings("unchecked")
   public static void registerClass(int id, Class<?> cls) {
      classesById.put(id, (Class<? extends DataModel>) cls);
   }

   /**
    * Scans the lines in order and stops at the first id line or at the first class-name line that
    * matches a registered class. An id line returns immediately even if no class is registered for
    * it, leaving type null. No matching line gives null.
    */
   private static Resolution parseDescriptorLines(String[] lines) {
      boolean lenient = ModelEvent.isLenient();
      if (lines == null) {
         return null;
      } else {
         Resolution result = new Resolution();

         for (String readLine : lines) {
            // Each line is split into a key and a value. The key is trimmed and upper-cased, so
            // key matching ignores case and surrounding spaces, while the value is only trimmed.
            String[] fields = readLine.split(stringTable[25]);
            String key = fields[0].trim().toUpperCase();
            if (key.equals(stringTable[63])) {
               int typeId = Integer.parseInt(fields[1].trim());
               result.id = typeId;
               result.type = classesById.get(typeId);
               return result;
            }

            if (key.equals(stringTable[74])) {
               String className = fields[1].trim();

               // Compares the value with Class.getName of each registered class, so the fully
               // qualified name must match exactly. The map's iteration order decides which id
               // wins if one class is registered under several ids.
               for (Map.Entry<Integer, Class<? extends DataModel>> store : classesById.entrySet()) {
                  if (store.getValue().getName().equals(className)) {
                     result.id = store.getKey();
                     result.type = store.getValue();
                     return result;
                  }
               }
            }
         }

         return null;
      }
   }

   /**
    * A missing id key defaults to -1, which has no class. The result always carries the id. When
    * the class is unknown, type ends up null in both the lenient and the non-lenient branch,
    * leaving the factory fallback to use that id.
    */
   private static Resolution readDescriptor(PropertyMap props) {
      boolean lenient = ModelEvent.isLenient();
      if (props == null) {
         return null;
      } else {
         int typeId = props.getInt(stringTable[63], -1);
         Resolution result = new Resolution();
         result.id = typeId;
         Class<? extends DataModel> objClass = classesById.get(typeId);
         if (objClass == null) {
            Log.logger.debug(stringTable[10] + typeId);
            if (lenient) {
               return result;
            }
         }

         result.type = objClass;
         return result;
      }
   }

   /**
    * Reads a single int as the type id. A read failure is logged and leaves the id at -1, which
    * describe resolves to a null type.
    */
   private static Resolution readDescriptorStream(DataInputStream stream) {
      if (stream == null) {
         return null;
      } else {
         int id = -1;

         try {
            id = stream.readInt();
         } catch (Exception e) {
            Log.logger.debug(stringTable[28]);
         }

         return describe(id);
      }
   }

   /**
    * Class lookup only: type is null for ids that are registered solely as factories or not at
    * all.
    */
   public static Resolution describe(int id) {
      Resolution result = new Resolution();
      result.id = id;
      result.type = classesById.get(id);
      return result;
   }

   /**
    * Uses a different separator and name key from parseDescriptorLines. If the id line names an id
    * that has a registered class, it warns and returns null, because that id belongs to the class
    * path rather than to a factory. Example: a line giving id 3102 returns the descriptor
    * registered for 3102.
    */
   private static TypeDescriptor findFactoryFromLines(String[] lines) {
      boolean lenient = ModelEvent.isLenient();
      if (lines == null) {
         return null;
      } else {
         for (String readLine : lines) {
            String[] fields = readLine.split(stringTable[50]);
            String key = fields[0].trim().toUpperCase();
            if (key.equals(stringTable[63])) {
               int typeId = Integer.parseInt(fields[1].trim());
               if (classesById.containsKey(typeId)) {
                  Log.logger.warn(stringTable[32] + typeId);
                  return null;
               }

               return factories.get(typeId);
            }

            if (key.equals(stringTable[27])) {
               String typeName = fields[1].trim();

               // Matches the value exactly against each descriptor's registered name, in the map's
               // iteration order.
               for (Map.Entry<Integer, TypeDescriptor> store : factories.entrySet()) {
                  if (store.getValue().name.equals(typeName)) {
                     return store.getValue();
                  }
               }
            }
         }

         return null;
      }
   }

   /**
    * Reads the factory id under its own key, which differs from the key readDescriptor uses; a
    * missing key gives -1, which has no factory.
    */
   private static TypeDescriptor findFactoryFromReader(PropertyMap props) {
      if (props == null) {
         return null;
      } else {
         int typeId = props.getInt(stringTable[30], -1);
         return factories.get(typeId);
      }
   }

   /**
    * Creates the object in the current workspace. It then fills it according to the runtime type
    * of objData, passing the data source's album when one exists. Null data returns the bare
    * instance. In lenient mode the first matching branch returns; otherwise the later checks still
    * run and the final log line is reached.
    */
   private static DataModel populate(Class<? extends DataModel> objClass, Object objData, DataSource extFiles, boolean readAll, String srcPath, String srcLabel, @Nullable Path packagePath) throws IOException {
      boolean lenient = ModelEvent.isLenient();
      DataModel obj = instantiate(objClass, Workspace.current(), extFiles);
      if (obj == null) {
         return null;
      } else if (objData == null) {
         Log.info(stringTable[45]);
         return obj;
      } else {
         Album album = extFiles != null ? extFiles.getAlbum() : null;
         if (objData instanceof String[]) {
            // The key built from the lines is applied as string data only when readAll is set, but
            // it is always stored as a property as well.
            String key = obj.buildKey((String[])objData);
            if (readAll) {
               obj.applyStrings(key, album);
               if (lenient) {
                  return obj;
               }
            }

            obj.setProperty(stringTable[53], (Object)key, false);
            if (lenient) {
               return obj;
            }
         }

         if (objData instanceof PropertyMap) {
            PropertyMap props = (PropertyMap)objData;
            obj.applyProperties(props, album);
            if (lenient) {
               return obj;
            }
         }

         if (objData instanceof DataInputStream) {
            DataInputStream stream = (DataInputStream)objData;
            obj.readFrom(stream, srcPath, srcLabel, false, packagePath);
            if (lenient) {
               return obj;
            }
         }

         if (objData instanceof StreamRef) {
            StreamRef streamRef = (StreamRef)objData;
            // A StreamRef is read through its own stream with the same arguments as a direct
            // DataInputStream.
            obj.readFrom(streamRef.getStream(), srcPath, srcLabel, false, packagePath);
            if (lenient) {
               return obj;
            }
         }

         Log.info(stringTable[69], objData.getClass());
         return obj;
      }
   }

   // Decodes the string table, then registers the aliases and types.
   static {
      String[] decoded = new String[81];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char partLength = 22;
      int pos = -1;

      decode:
      while (true) {
         int key = 38;
         pos++;
         String part = packed.substring(pos, pos + partLength);
         int round = -1;

         while (true) {
            char[] chars = part.toCharArray();
            int index = 0;

            do {
               int mask;
               switch (index % 7) {
                  case 0:
                     mask = 15;
                     break;
                  case 1:
                     mask = 114;
                     break;
                  case 2:
                     mask = 48;
                     break;
                  case 3:
                     mask = 5;
                     break;
                  case 4:
                     mask = 59;
                     break;
                  case 5:
                     mask = 42;
                     break;
                  default:
                     mask = 13;
               }

               chars[index] = (char)(chars[index] ^ (key ^ mask));
               index++;
            } while (index < chars.length);

            String value = new String(chars).intern();
            switch (round) {
               case 0:
                  decoded[count++] = value;
                  if ((pos += partLength) >= packedLength) {
                     break decode;
                  }

                  partLength = packed.charAt(pos);
                  break;
               default:
                  decoded[count++] = value;
                  if ((pos += partLength) < packedLength) {
                     partLength = packed.charAt(pos);
                     continue decode;
                  }

                  packed = "";
                  packedLength = "".length();
                  partLength = ',';
                  pos = -1;
                  break;
            }

            key = 89;
            pos++;
            part = packed.substring(pos, pos + partLength);
            round = 0;
         }
      }

      // The table must be assigned before registerFactories runs, since that method reads
      // stringTable by index. Aliases are registered before the type maps.
      stringTable = decoded;
      defaultFlags = new Point2(1, 1);
      registerAliases();
      registerFactories();
   }
}
