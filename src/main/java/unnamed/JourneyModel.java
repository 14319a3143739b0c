/*
 * Holds the journeys shown by a view and a JourneyNode wrapper for each, plus the plan registry
 * given at construction and a state object. setJourneys replaces both lists together, so they stay
 * in step by index. buildTree then turns the nodes into a tree, and findJourneysWith looks up
 * journeys by leg. Before setJourneys runs, nodes is null and buildTree gives only its placeholder
 * child.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class JourneyModel {
   private MetaInfo state = new MetaInfo();

   public MetaInfo getState() {
      return state;
   }

   protected List<JourneyNode> nodes = null;
   protected AppRegistry plan;

   public List<JourneyNode> getNodes() {
      return nodes;
   }

   public AppRegistry getPlan() {
      return plan;
   }

   protected List<Journey> journeys = new ArrayList<Journey>();

   public List<Journey> getJourneys() {
      return journeys;
   }

   public JourneyModel(AppRegistry plan) {
      this.plan = plan;
   }

   /**
    * Message that buildTree writes to the debug log.
    */
   private static final String tag;

   static {
      char[] chars = "".toCharArray();
      int n = 0;
      do {
         int mask;
         switch (n % 7) {
            case 0:
               mask = 38;
               break;
            case 1:
               mask = 23;
               break;
            case 2:
               mask = 122;
               break;
            case 3:
               mask = 41;
               break;
            case 4:
               mask = 11;
               break;
            case 5:
               mask = 122;
               break;
            default:
               mask = 11;
               break;
         }
         chars[n] = (char) (chars[n] ^ (109 ^ mask));
         n++;
      } while (n < chars.length);
      tag = new String(chars).intern();
   }

   public TreeNode buildTree() {
      Log2.logger.debug(tag);

      TreeNode result = new TreeNode();
      // The first child always holds a null value, ahead of one child per node.
      result.addChild(new TreeValue(null));

      if (nodes != null) {
         for (JourneyNode jn : nodes) {
            TreeNode node = new TreeNode();
            result.addChild(node);
            node.addChild(new TreeValue(jn));
         }
      }

      return result;
   }

   /**
    * The old nodes list is cleared before a new one replaces it, so a list taken earlier from
    * getNodes ends up empty. journeys keeps its instance and is refilled in place. A null value
    * leaves both lists empty.
    */
   public void setJourneys(List<Journey> value) {
      // Generate nodes from journeys
      if (nodes != null) {
         nodes.clear();
      }
      journeys.clear();
      nodes = new ArrayList<JourneyNode>();
      if (value != null) {
         for (Journey j : value) {
            JourneyNode jn = new JourneyNode(this, j);
            nodes.add(jn);
            journeys.add(j);
         }
      }
   }

   //
   // Find which Journey a certain leg belongs to using the journeys list
   //
   public List<Journey> findJourneysWith(Leg record) {
      // If record is null, return null
      if (record == null) {
         // A null leg gives null, while a leg found in no journey gives an empty list.
         return null;
      }

      List<Journey> result = new ArrayList<Journey>();

      for (int i = 0; i < journeys.size(); i++) {
         Journey j = journeys.get(i);

         // Check whether the journey's legs contain record
         List<Leg> legs = j.getLegs();
         // Matching uses the legs' equals, and a leg shared by several journeys, as
         // findAllConnections can produce, returns all of them.
         if (legs.contains(record)) {
            result.add(j);
         }
      }

      return result;
   }
}
