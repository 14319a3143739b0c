/*
 * Models a journey made of legs and travelers with a start and end time, and finds journeys by
 * pairing legs that share a traveler. findAllConnections walks a leg list in order, keeps the
 * earlier legs in a working list, and calls findConnections on each earlier leg and the current
 * one. Each shared traveler yields a new Journey whose start is the later leg's start and whose
 * end is the earlier of the two leg ends. A static mode, read through getModeOffset, decides
 * whether legs that ended before the current leg starts are still compared. describe and the
 * titles set by findAllConnections take their text from the static labels table.
 */
package unnamed;

import annotations.Exposed;
import geometry.Point2;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Journey implements Gate {
   /**
    * Used by getDurationDays to turn a count of minutes into days.
    */
   private static final int MINUTES_PER_DAY = 60 * 24;
   private static final int SECONDS_PER_DAY = MINUTES_PER_DAY * 60;

   private String name = "";

   public String getName() {
      return name;
   }

   public void setName(String value) {
      name = value;
   }

   private boolean selected = false;

   public boolean isSelected() {
      return selected;
   }

   public void setSelected(boolean value) {
      selected = value;
   }

   /**
    * Looks up the property named by about on this journey through PropertyResolver.
    */
   public Object resolve(String about) {
      return PropertyResolver.resolve(about, this);
   }

   @Exposed
   public Object resolveText(String about) {
      Object r = resolve(about);
      // A null lookup gives an empty string rather than null.
      return r == null ? new String("") : r.toString();
   }

   //
   // Journey specific
   //

   private String title = "";
   private Calendar start;
   private Calendar end;

   @Exposed
   public String getTitle() {
      return title;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   @Exposed
   public String getSuffix() {
      return "";
   }

   public String getPrefix() {
      return "";
   }

   @Exposed
   public String formatPrefix(String params) {
      return "";
   }

   @Exposed
   public String formatSuffix(String params) {
      return "";
   }

   public Calendar getStart() {
      return start;
   }

   public void setStart(Calendar value) {
      start = value;
   }

   public Calendar getEnd() {
      return end;
   }

   public void setEnd(Calendar value) {
      end = value;
   }

   public String formatStart(String params) {
      return DateFormats.format(start.getTime(), params);
   }

   public String formatEnd(String params) {
      return DateFormats.format(end.getTime(), params);
   }

   /**
    * Gives the whole minutes between start and end as a fraction of a day. The millisecond
    * difference is first cut to whole minutes by integer division, so seconds are dropped: 36 h 30
    * s apart gives 2160 minutes, and 2160 / 1440 = 1.5 days. The result is negative when end is
    * before start, and both calendars must be set.
    */
   public double getDurationDays() {
      long startMillis = start.getTimeInMillis();
      long endMillis = end.getTimeInMillis();

      long duration = (endMillis - startMillis) / 60000;

      return duration / (double) MINUTES_PER_DAY;
   }

   public String getDurationText() {
      return "" + getDurationDays();
   }

   @Exposed
   public String formatDuration() {
      // The cast drops the fraction, so 1.5 days is formatted as 1 day.
      long days = (long) getDurationDays();
      return FormUtils.formatDuration(days);
   }

   private ArrayList<Leg> legs = new ArrayList<Leg>();

   public ArrayList<Leg> getLegs() {
      return legs;
   }

   @Exposed
   public String getFirstLegName() {
      // Returns an empty string when there are fewer legs than the position asked for; the second
      // leg and both traveler names follow the same rule.
      return legs != null && legs.size() >= 1 ? legs.get(0).getName() : "";
   }

   @Exposed
   public String getSecondLegName() {
      return legs != null && legs.size() >= 2 ? legs.get(1).getName() : "";
   }

   private ArrayList<Record2> travelers = new ArrayList<Record2>();

   public ArrayList<Record2> getTravelers() {
      return travelers;
   }

   @Exposed
   public String getFirstTravelerName() {
      return travelers != null && travelers.size() >= 1 ? travelers.get(0).getEntity().getDisplayName() : "";
   }

   @Exposed
   public String getSecondTravelerName() {
      return travelers != null && travelers.size() >= 2 ? travelers.get(1).getEntity().getDisplayName() : "";
   }

   /**
    * Returns whether the list changed; equality is decided by the records' equals.
    */
   public boolean addTraveler(Record2 value) {
      // Not allowing duplicates
      if (!travelers.contains(value)) {
         travelers.add(value);
         return true;
      }
      else
         return false;
   }

   /**
    * Returns false when value is absent; otherwise removes the first equal element.
    */
   public boolean removeTraveler(Record2 value) {
      if (travelers.contains(value)) {
         travelers.remove(value);
         return true;
      }
      else
         return false;
   }

   /**
    * As with travelers, the same leg is never held twice and the return value tells whether it was
    * added.
    */
   public boolean addLeg(Leg value) {
      // Not allowing duplicates
      if (!legs.contains(value)) {
         legs.add(value);
         return true;
      }
      else
         return false;
   }

   public boolean removeLeg(Leg value) {
      if (legs.contains(value)) {
         legs.remove(value);
         return true;
      }
      else
         return false;
   }

   /**
    * Paints every leg in turn, without stopping at the first hit, and passes this journey's start
    * and end to each. Returns true if any leg reports a hit.
    */
   public boolean paint(boolean highlight, Point2 highlightPoint, Graphics2D g2d, Calendar now, Theme2 theme, RenderContext context, int transparency) {
      boolean result = false;
      for (int i = 0; i < legs.size(); i++) {
         if (legs.get(i).paint(highlight, highlightPoint, g2d, this, context, now, theme, transparency, start, end)) {
            result = true;
            ArrayList<Journey> journeys = context.hits;
            // The hits list on the shared context is created on first use and then reused by every
            // later journey.
            if (journeys == null) {
               journeys = new ArrayList<Journey>();
               context.hits = journeys;
            }
            // Added once per hitting leg, so a journey whose two legs both hit appears twice in
            // context.hits.
            journeys.add(this);
         }
      }
      return result;
   }

   /**
    * Concatenates labels around these values: the title, the first two leg names, the first two
    * traveler names, the start and end formatted with labels 13 and 1 as patterns, and the
    * duration in days. Missing legs or travelers give empty strings, while a null start or end
    * fails.
    */
   public String describe() {
      int offset = Journey.getModeOffset();

      String res = Journey.labels[0] + title + Journey.labels[5];
      res += Journey.labels[3];

      String route = getFirstLegName();
      res += Journey.labels[11] + route + Journey.labels[12];
      route = getSecondLegName();
      res += Journey.labels[2] + route + Journey.labels[6];

      String travelers = getFirstTravelerName();
      res += Journey.labels[14];
      res += Journey.labels[2] + travelers + Journey.labels[6];
      travelers = getSecondTravelerName();
      res += Journey.labels[2] + travelers + Journey.labels[6];

      String timeframe = Journey.labels[10];
      // The locals start and end shadow the fields, so the fields are read through this.
      String start = DateFormats.format(this.start.getTime(), Journey.labels[13]);
      String end = DateFormats.format(this.end.getTime(), Journey.labels[1]);
      timeframe += Journey.labels[8] + start + Journey.labels[7] + end + Journey.labels[6];
      double duration = getDurationDays();
      res += timeframe + Journey.labels[4] + duration + Journey.labels[6];

      if (offset == 0) {
         Config.setMarkers(new String[1]);
      }
      return res;
   }

   // Searchers
   public static List<Journey> findConnections(Leg leg1, Leg leg2) {
      // Stays null when no traveler pair matches, so callers must check for null as well as for
      // size.
      List<Journey> result = null;

      for (int i = 0; i < leg1.getTravelers().size(); i++) {
         Record2 r1 = leg1.getTravelers().get(i);
         for (int j = 0; j < leg2.getTravelers().size(); j++) {
            Record2 r2 = leg2.getTravelers().get(j);
            // A pair counts when both legs hold the same record or when r1's entity matches r2's
            // entity key. Each matching pair makes its own journey, so two shared travelers give
            // two journeys for the same leg pair.
            if (r1 == r2 || r1.getEntity().matches(r2.getEntity().getKey())) {
               // A new journey needs to be created
               Journey journey = new Journey();
               // Mark both legs as counted
               leg1.setCounted(true);
               leg2.setCounted(true);

               // Set initial Legs
               journey.addLeg(leg1);
               journey.addLeg(leg2);

               // Set Traveler
               journey.addTraveler(r1);
               // When r1 and r2 are the same record, the duplicate check keeps a single traveler.
               journey.addTraveler(r2);

               // Set start and endPoint
               journey.setStart(leg2.getStart());

               // The journey ends at the earlier of the two leg ends; for legs ending at 10:00 and
               // 12:00 the end is 10:00, held in a new Calendar.
               long startTime = Math.min(leg1.getEnd().getTimeInMillis(), leg2.getEnd().getTimeInMillis());

               Calendar end = Calendar.getInstance();
               end.setTimeInMillis(startTime);
               journey.setEnd(end);

               if (result == null) {
                  result = new ArrayList<Journey>();
               }

               // Done with creating new Journey
               result.add(journey);
            }
         }
      }

      return result;
   }

   public static List<Journey> findAllConnections(List<Leg> legs) {
      // Read once at entry, so a mode change made at the end of this call only affects later
      // calls.
      int offset = Journey.getModeOffset();
      List<Journey> result = new ArrayList<Journey>();
      List<Leg> preceedingLegs = new ArrayList<Leg>();

      // Clear flags from [Leg]
      for (Leg l : legs) {
         // Counted flags are reset so that only legs paired during this call end up marked by
         // findConnections.
         l.setCounted(false);
      }

      // For every [Leg] pair check for [Common] [Travelers]
      for (int i = 0; i < legs.size(); i++) {
         Leg l1 = legs.get(i);
         long l1startMillis = l1.getStart().getTimeInMillis();

         // Snapshot of the preceding legs, as the original list is modified below
         List<Leg> preceeding = new ArrayList<Leg>();

         // Copying lets the loop below remove finished legs from preceedingLegs without disturbing
         // its own iteration.
         for (Leg l : preceedingLegs) {
            preceeding.add(l);
         }

         // For L1 find [Every] preceeding [Leg] that [Starts] before this Leg
         for (int k = 0; k < preceeding.size(); k++) {
            Leg l2 = preceeding.get(k);

            // Find [All] connecting Legs that [Share] at least 1 [Traveler]
            // if l2 ended before l1 started
            if (l1startMillis > l2.getEnd().getTimeInMillis()) {
               // l2 is finished, remove it from preceeding
               preceedingLegs.remove(l2);

               // Don't scan complete L2 because it's finished
               if (offset != 0) {
                  // The offset is nonzero only in mode 0. In that mode a leg that ended before l1
                  // started is skipped; in other modes it is still compared this once, though it
                  // is gone from later rounds.
                  continue;
               }
            }
            // l2 is the earlier leg and goes first, so the journey's start comes from l1, the
            // current leg.
            List<Journey> currentResult = Journey.findConnections(l2, l1);
            if (currentResult != null && currentResult.size() > 0) {
               result.addAll(currentResult);
            }
         }

         // Done with this leg, as it goes into precceeding now
         preceedingLegs.add(l1);
      }

      // Each title is label 9 followed by a running number from 0 in result order, so the third
      // journey gets label 9 plus 2.
      int ccc = 0;
      for (Journey j : result) {
         j.setTitle(Journey.labels[9] + ccc + "");
         ccc++;
      }

      if (Config.getMarkers() != null) {
         setMode(offset + 1);
      }

      return result;
   }

   /**
    * Shared by all journeys; the static initializer sets it to 0.
    */
   private static int mode = 0;

   public static void setMode(int value) {
      mode = value;
   }

   public static int getMode() {
      return mode;
   }

   public static int getModeOffset() {
      // 28 in mode 0, otherwise 0.
      return getMode() == 0 ? 28 : 0;
   }

   /**
    * Text pieces used by describe and findAllConnections, filled once by the static block below.
    */
   private static final String[] labels;

   static {
      // Holds up to 15 parts; count advances by one per part.
      String[] decoded = new String[15];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      // Length of the first part; each later length is read from the char that follows the
      // previous part.
      char partLength = 24;
      Journey.setMode(0);
      int key = 64;
      int pos = -1;
      while (true) {
         pos++;
         char[] chars = packed.substring(pos, pos + partLength).toCharArray();
         int n = 0;
         do {
            int mask;
            // Each char is XORed with key XOR a mask that cycles with the char's index modulo 7;
            // key is 64 for the first block and 117 for the second.
            switch (n % 7) {
               case 0:
                  mask = 123;
                  break;
               case 1:
                  mask = 66;
                  break;
               case 2:
                  mask = 96;
                  break;
               case 3:
                  mask = 65;
                  break;
               case 4:
                  mask = 62;
                  break;
               case 5:
                  mask = 50;
                  break;
               default:
                  mask = 118;
                  break;
            }
            chars[n] = (char) (chars[n] ^ (key ^ mask));
            n++;
         } while (n < chars.length);
         decoded[count++] = new String(chars).intern();
         pos += partLength;
         // After a part, pos points at the next length char. When the first block is used up, the
         // loop moves to the second block with key 117 and a first length of 16, and it stops
         // after that block.
         if (pos < packedLength) {
            // Each part is prefixed by its length
            partLength = packed.charAt(pos);
         } else if (key == 64) {
            // Continue with the second packed block
            packed = "";
            packedLength = packed.length();
            partLength = 16;
            pos = -1;
            key = 117;
         } else {
            break;
         }
      }
      labels = decoded;
   }
}
