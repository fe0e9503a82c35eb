/*
 * Maps the number formed by the first three characters of a code string to a String value, using
 * an ordered table of inclusive number ranges. The table is two parallel public lists: one holds
 * int arrays for the ranges and the other holds the values, and add keeps them index-aligned.
 * lookup first calls load, which fills both lists on its first run and does nothing once ranges
 * holds anything. lookup then parses the prefix and walks the ranges in list order. The walk
 * relies on the ranges being appended in ascending, non-overlapping order, which is how load
 * builds them, so it can stop at the first range whose low bound exceeds the number.
 */
package app.webbridge;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing here is static, so each instance holds its own table and fills its lists again on its
 * own first lookup.
 */
public final class CodeRangeTable {
    /**
     * Each element is either {code} or {low, high}, with both bounds inclusive. lookup reads only
     * indexes 0 and 1, so a longer array behaves like a two-element one. Entry i here pairs with
     * entry i in values. The list is public and mutable: anything appended from outside before the
     * first load makes load skip filling, and anything appended out of ascending order can make
     * lookup stop early.
     */
    public final List<int[]> ranges = new ArrayList<int[]>();
    /**
     * This list stays the same size as ranges as long as entries are added only through add.
     * lookup returns values.get(i) for the matching ranges index i, so a shorter list here would
     * throw IndexOutOfBoundsException on a match.
     */
    public final List<String> values = new ArrayList<String>();

    // Returns the value whose range holds the number formed by the first three characters.
    public String lookup(String productCode) {
        // load runs on every lookup, but after the first fill it only takes the lock and checks
        // isEmpty, so the table is built once per instance.
        load();
        String prefix;
        // Integer.parseInt("0") returns 0, so this condition is false and the prefix always comes
        // from the else branch.
        if (Integer.parseInt("0") != 0) {
            prefix = null;
        } else {
            // substring(0, 3) needs at least three characters. A shorter code throws
            // StringIndexOutOfBoundsException and a null code throws NullPointerException, both
            // before any range is checked.
            prefix = productCode.substring(0, 3);
        }
        // parseInt throws NumberFormatException for a prefix with non-digit characters. It accepts
        // a leading sign: "-12" gives -12, which is below the first low bound of 0 and returns
        // null, while "+12" gives 12 and lands in 0..19. Leading zeros parse normally, so "007"
        // gives 7 and also matches 0..19.
        int number = Integer.parseInt(prefix);
        // The size is read once, so ranges must not change while the scan runs.
        int count = ranges.size();
        for (int i = 0; i < count; i++) {
            int[] range = ranges.get(i);
            int low = range[0];
            // Because ranges ascend, once a low bound exceeds the number no later range can hold
            // it, and the number lies in a gap. Example: prefix "250" passes 0..19, 30..39 and
            // 60..139, then meets low 300 and returns null here without scanning the rest.
            if (number < low) {
                return null;
            }
            // A one-element array is a single code, so high stays equal to low and only that exact
            // number matches.
            int high = low;
            if (range.length != 1) {
                high = range[1];
            }
            // The number is already at least low, so this check completes the inclusive test low
            // <= number <= high. Example: "385123" gives 385, which is above 0..19, 30..39,
            // 60..139, 300..379, 380 and 383, then equals the single code 385 and returns
            // values.get(6).
            if (number <= high) {
                return values.get(i);
            }
        }
        // This is reached only when the number is above every range's high bound, for example 990,
        // which exceeds the last entry 958.
        return null;
    }

    // Fills the table once; a range holds either a single code or a low and high bound.
    public final synchronized void load() {
        // The table is filled only while ranges is empty, so repeated calls add no duplicates. The
        // synchronized modifier keeps two threads from both seeing an empty list and filling it
        // twice.
        if (ranges.isEmpty()) {
            int[] range;
            int seed;
            // parseInt("0") is 0, so the else branch runs and allocates the two-element array.
            if (Integer.parseInt("0") != 0) {
                range = null;
            } else {
                range = new int[2];
            }
            // Every entry below follows one pattern: build a fresh array with its bound or bounds,
            // draw a seed, and pass the array to add together with the String that
            // RandomUtil.xorString returns. The entries appear in ascending order of low bound
            // with no overlap, which is what lets lookup stop at the first low bound above the
            // number.
            range[0] = 0;
            range[1] = 19;
            // A fresh seed is drawn for each entry and is used only to pick the second argument of
            // the xorString call. The stored value is whatever that call returns.
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(80, seed * 5 % seed != 0 ? RandomUtil.xorString(5, "") : ""));

            // Each entry needs a new array because ranges keeps the array reference itself.
            // Writing the next bounds into the previous array would change the entry already
            // stored.
            range = new int[2];
            range[0] = 30;
            range[1] = 39;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(53, seed * 3 % seed == 0 ? "" : Strings.xorString("", 76)));

            // This range covers 80 numbers, 60 through 139. A prefix from 40 to 59 falls in the
            // gap after 30..39 and returns null when lookup reaches this low bound of 60.
            range = new int[2];
            range[0] = 60;
            range[1] = 139;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(5, seed * 3 % seed != 0 ? RandomUtil.xorString(95, "") : ""));

            // Numbers 140 to 299 have no entry, so lookup stops at this low bound of 300 and
            // returns null for them.
            range = new int[2];
            range[0] = 300;
            range[1] = 379;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(27 * 35, seed * 3 % seed != 0 ? RandomUtil.xorString(108, "") : ""));

            // This is the first single-code entry: a one-element array, so only 380 matches. 381
            // and 382 fall between it and 383 and return null at that entry's low check.
            range = new int[1];
            range[0] = 380;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(33 + 62, seed * 5 % seed == 0 ? "" : RandomUtil.xorString(9, "")));

            range = new int[1];
            range[0] = 383;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(35 - 23, seed * 2 % seed == 0 ? "" : Strings.xorString("", 88)));

            range = new int[1];
            range[0] = 385;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(125 + 120, seed * 5 % seed != 0 ? Strings.xorString("", 34) : ""));

            range = new int[1];
            range[0] = 387;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(59 + 99, seed * 2 % seed == 0 ? "" : RandomUtil.xorString(83, "")));

            // This span covers 41 numbers, 400 through 440 inclusive. 441 to 449 fall in the gap
            // before 450 and return null at that entry's low check.
            range = new int[2];
            range[0] = 400;
            range[1] = 440;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(387, seed * 3 % seed == 0 ? "" : Strings.xorString("", 10)));

            range = new int[2];
            range[0] = 450;
            range[1] = 459;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(17, seed * 4 % seed == 0 ? "" : Strings.xorString("", 37)));

            range = new int[2];
            range[0] = 460;
            range[1] = 469;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(16, seed * 4 % seed == 0 ? "" : RandomUtil.xorString(71, "")));

            // Single codes from 471 to 489 follow with gaps. 470 stops here at low 471, and 472,
            // 473, 483 and 488 each stop at the next entry's low bound.
            range = new int[1];
            range[0] = 471;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(515 / 111, seed * 3 % seed == 0 ? "" : RandomUtil.xorString(17, "")));

            range = new int[1];
            range[0] = 474;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(-30 + 45, seed * 2 % seed != 0 ? Strings.xorString("", 10) : ""));

            range = new int[1];
            range[0] = 475;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(33 * 5, seed * 2 % seed == 0 ? "" : Strings.xorString("", 34)));

            range = new int[1];
            range[0] = 476;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(618 / 100, seed * 4 % seed == 0 ? "" : RandomUtil.xorString(63, "")));

            range = new int[1];
            range[0] = 477;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(57 + 68, seed * 4 % seed == 0 ? "" : Strings.xorString("", 62)));

            range = new int[1];
            range[0] = 478;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(914 / 251, seed * 5 % seed == 0 ? "" : RandomUtil.xorString(58, "")));

            range = new int[1];
            range[0] = 479;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(55 * 5, seed * 5 % seed != 0 ? RandomUtil.xorString(29, "") : ""));

            range = new int[1];
            range[0] = 480;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(-27 - 30, seed * 3 % seed != 0 ? RandomUtil.xorString(57, "") : ""));

            range = new int[1];
            range[0] = 481;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(-12 - 28, seed * 3 % seed != 0 ? Strings.xorString("", 66) : ""));

            range = new int[1];
            range[0] = 482;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(958 / 208, seed * 2 % seed != 0 ? RandomUtil.xorString(72, "") : ""));

            range = new int[1];
            range[0] = 484;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(40 + 52, seed * 5 % seed != 0 ? RandomUtil.xorString(76, "") : ""));

            range = new int[1];
            range[0] = 485;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(19 * 59, seed * 2 % seed != 0 ? Strings.xorString("", 84) : ""));

            range = new int[1];
            range[0] = 486;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(115 + 122, seed * 4 % seed != 0 ? RandomUtil.xorString(3, "") : ""));

            range = new int[1];
            range[0] = 487;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(48 + 40, seed * 2 % seed == 0 ? "" : RandomUtil.xorString(37, "")));

            range = new int[1];
            range[0] = 489;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(-23 - 44, seed * 3 % seed == 0 ? "" : RandomUtil.xorString(121, "")));

            // After the run of single codes, ranges resume at 490..499, and the next entry,
            // 500..509, starts immediately after.
            range = new int[2];
            range[0] = 490;
            range[1] = 499;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(-32, seed * 5 % seed == 0 ? "" : RandomUtil.xorString(53, "")));

            range = new int[2];
            range[0] = 500;
            range[1] = 509;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(363, seed * 5 % seed == 0 ? "" : RandomUtil.xorString(80, "")));

            range = new int[1];
            range[0] = 520;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(59 - 52, seed * 2 % seed != 0 ? RandomUtil.xorString(120, "") : ""));

            range = new int[1];
            range[0] = 528;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(36 + 113, seed * 4 % seed == 0 ? "" : Strings.xorString("", 74)));

            range = new int[1];
            range[0] = 529;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(7 * 25, seed * 2 % seed != 0 ? Strings.xorString("", 10) : ""));

            range = new int[1];
            range[0] = 531;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(931 / 224, seed * 2 % seed == 0 ? "" : Strings.xorString("", 83)));

            range = new int[1];
            range[0] = 535;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(116 + 71, seed * 3 % seed == 0 ? "" : RandomUtil.xorString(122, "")));

            range = new int[1];
            range[0] = 539;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(-24 - 36, seed * 4 % seed == 0 ? "" : RandomUtil.xorString(97, "")));

            range = new int[2];
            range[0] = 540;
            range[1] = 549;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(-31, seed * 5 % seed == 0 ? "" : RandomUtil.xorString(110, "")));

            range = new int[1];
            range[0] = 560;
            seed = RandomUtil.randomValue();
            // In this entry one alternative of the conditional is the literal "\r\n" rather than
            // "". Which alternative reaches xorString depends on the seed drawn just above.
            add(range, RandomUtil.xorString(121 - 28, seed * 2 % seed == 0 ? "\r\n" : Strings.xorString("", 47)));

            range = new int[1];
            range[0] = 569;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(-17 + 13, seed * 3 % seed != 0 ? Strings.xorString("", 110) : ""));

            range = new int[2];
            range[0] = 570;
            range[1] = 579;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(1683, seed * 5 % seed != 0 ? RandomUtil.xorString(78, "") : ""));

            range = new int[1];
            range[0] = 590;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(53 * 51, seed * 2 % seed != 0 ? RandomUtil.xorString(79, "") : ""));

            range = new int[1];
            range[0] = 594;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(179 / 45, seed * 3 % seed == 0 ? "" : RandomUtil.xorString(64, "")));

            range = new int[1];
            range[0] = 599;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(24 + 9, seed * 3 % seed != 0 ? RandomUtil.xorString(14, "") : ""));

            // A two-element range may span only two numbers: 600 and 601 both match, while 602
            // returns null at the 603 entry's low check.
            range = new int[2];
            range[0] = 600;
            range[1] = 601;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(36, seed * 4 % seed == 0 ? "" : RandomUtil.xorString(82, "")));

            range = new int[1];
            range[0] = 603;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(29 * 59, seed * 3 % seed == 0 ? "" : RandomUtil.xorString(41, "")));

            range = new int[1];
            range[0] = 608;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(53 * 41, seed * 3 % seed != 0 ? RandomUtil.xorString(73, "") : ""));

            range = new int[1];
            range[0] = 609;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(63 * 5, seed * 5 % seed == 0 ? "" : RandomUtil.xorString(87, "")));

            range = new int[1];
            range[0] = 611;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(265 / 86, seed * 4 % seed == 0 ? "" : Strings.xorString("", 45)));

            range = new int[1];
            range[0] = 613;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(54 - 62, seed * 5 % seed == 0 ? "" : RandomUtil.xorString(73, "")));

            range = new int[1];
            range[0] = 616;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(68 + 36, seed * 2 % seed == 0 ? "" : RandomUtil.xorString(84, "")));

            range = new int[1];
            range[0] = 618;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(42 - 31, seed * 2 % seed != 0 ? RandomUtil.xorString(42, "") : ""));

            range = new int[1];
            range[0] = 619;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(361 / 110, seed * 3 % seed == 0 ? "" : Strings.xorString("", 3)));

            range = new int[1];
            range[0] = 621;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(31 * 19, seed * 3 % seed == 0 ? "" : RandomUtil.xorString(116, "")));

            range = new int[1];
            range[0] = 622;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(1155 / 248, seed * 4 % seed == 0 ? "" : RandomUtil.xorString(105, "")));

            range = new int[1];
            range[0] = 624;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(91 - 45, seed * 5 % seed == 0 ? "" : RandomUtil.xorString(121, "")));

            range = new int[1];
            range[0] = 625;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(410 / 99, seed * 5 % seed != 0 ? Strings.xorString("", 58) : ""));

            range = new int[1];
            range[0] = 626;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(-15 + 24, seed * 2 % seed == 0 ? "" : RandomUtil.xorString(24, "")));

            range = new int[1];
            range[0] = 627;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(117 - 66, seed * 4 % seed == 0 ? "" : RandomUtil.xorString(79, "")));

            range = new int[1];
            range[0] = 628;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(1334 / 192, seed * 3 % seed != 0 ? RandomUtil.xorString(79, "") : ""));

            range = new int[1];
            range[0] = 629;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(887 / 197, seed * 4 % seed != 0 ? Strings.xorString("", 34) : ""));

            // 640..649 is followed by a gap up to 689, so those numbers return null at the 690 low
            // bound.
            range = new int[2];
            range[0] = 640;
            range[1] = 649;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(149, seed * 5 % seed == 0 ? "" : Strings.xorString("", 61)));

            range = new int[2];
            range[0] = 690;
            range[1] = 695;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(-116, seed * 5 % seed == 0 ? "" : Strings.xorString("", 97)));

            range = new int[2];
            range[0] = 700;
            range[1] = 709;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(713, seed * 2 % seed != 0 ? Strings.xorString("", 39) : ""));

            range = new int[1];
            range[0] = 729;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(725 / 216, seed * 2 % seed != 0 ? RandomUtil.xorString(64, "") : ""));

            range = new int[2];
            range[0] = 730;
            range[1] = 739;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(1365, seed * 4 % seed != 0 ? Strings.xorString("", 60) : ""));

            range = new int[1];
            range[0] = 740;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(47 * 9, seed * 2 % seed == 0 ? "" : Strings.xorString("", 113)));

            range = new int[1];
            range[0] = 741;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(-40 + 12, seed * 2 % seed != 0 ? RandomUtil.xorString(99, "") : ""));

            range = new int[1];
            range[0] = 742;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(-30 - 34, seed * 4 % seed == 0 ? "" : Strings.xorString("", 116)));

            range = new int[1];
            range[0] = 743;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(38 + 50, seed * 4 % seed == 0 ? "" : RandomUtil.xorString(5, "")));

            range = new int[1];
            range[0] = 744;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(-20 - 27, seed * 4 % seed == 0 ? "" : RandomUtil.xorString(105, "")));

            range = new int[1];
            range[0] = 745;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(84 + 89, seed * 3 % seed == 0 ? "" : RandomUtil.xorString(10, "")));

            range = new int[1];
            range[0] = 746;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(25 * 29, seed * 5 % seed != 0 ? RandomUtil.xorString(44, "") : ""));

            range = new int[1];
            range[0] = 750;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(14 - 17, seed * 4 % seed == 0 ? "" : RandomUtil.xorString(77, "")));

            range = new int[2];
            range[0] = 754;
            range[1] = 755;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(1305, seed * 3 % seed == 0 ? "" : Strings.xorString("", 37)));

            range = new int[1];
            range[0] = 759;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(945 / 212, seed * 4 % seed != 0 ? Strings.xorString("", 87) : ""));

            range = new int[2];
            range[0] = 760;
            range[1] = 769;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(93, seed * 4 % seed == 0 ? "" : Strings.xorString("", 122)));

            range = new int[1];
            range[0] = 770;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(51 + 51, seed * 3 % seed == 0 ? "" : Strings.xorString("", 59)));

            range = new int[1];
            range[0] = 773;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(45 + 10, seed * 3 % seed != 0 ? RandomUtil.xorString(1, "") : ""));

            range = new int[1];
            range[0] = 775;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(8 + 35, seed * 3 % seed != 0 ? RandomUtil.xorString(79, "") : ""));

            range = new int[1];
            range[0] = 777;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(27 * 13, seed * 3 % seed != 0 ? RandomUtil.xorString(46, "") : ""));

            range = new int[1];
            range[0] = 779;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(29 * 15, seed * 3 % seed != 0 ? RandomUtil.xorString(87, "") : ""));

            range = new int[1];
            range[0] = 780;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(8 + 37, seed * 2 % seed != 0 ? Strings.xorString("", 76) : ""));

            range = new int[1];
            range[0] = 784;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(565 / 108, seed * 3 % seed != 0 ? RandomUtil.xorString(16, "") : ""));

            range = new int[1];
            range[0] = 785;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(212 / 31, seed * 4 % seed != 0 ? Strings.xorString("", 76) : ""));

            range = new int[1];
            range[0] = 786;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(314 / 79, seed * 4 % seed != 0 ? Strings.xorString("", 126) : ""));

            range = new int[2];
            range[0] = 789;
            range[1] = 790;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(825, seed * 2 % seed == 0 ? "" : Strings.xorString("", 73)));

            // At 40 numbers, 800..839 is the widest span after 60..139.
            range = new int[2];
            range[0] = 800;
            range[1] = 839;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(135, seed * 5 % seed != 0 ? Strings.xorString("", 107) : ""));

            range = new int[2];
            range[0] = 840;
            range[1] = 849;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(55, seed * 4 % seed != 0 ? RandomUtil.xorString(53, "") : ""));

            range = new int[1];
            range[0] = 850;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(56 + 97, seed * 5 % seed == 0 ? "" : RandomUtil.xorString(93, "")));

            range = new int[1];
            range[0] = 858;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(1035 / 224, seed * 2 % seed != 0 ? RandomUtil.xorString(106, "") : ""));

            range = new int[1];
            range[0] = 859;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(51 * 41, seed * 5 % seed == 0 ? "" : Strings.xorString("", 65)));

            range = new int[1];
            range[0] = 860;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(1650 / 245, seed * 5 % seed != 0 ? RandomUtil.xorString(12, "") : ""));

            range = new int[1];
            range[0] = 865;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(18 + 36, seed * 3 % seed == 0 ? "" : RandomUtil.xorString(76, "")));

            range = new int[1];
            range[0] = 867;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(380 / 117, seed * 3 % seed != 0 ? Strings.xorString("", 107) : ""));

            range = new int[2];
            range[0] = 868;
            range[1] = 869;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(15, seed * 5 % seed == 0 ? "" : RandomUtil.xorString(23, "")));

            range = new int[2];
            range[0] = 870;
            range[1] = 879;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(459, seed * 3 % seed == 0 ? "" : Strings.xorString("", 91)));

            range = new int[1];
            range[0] = 880;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(925 / 181, seed * 2 % seed == 0 ? "" : Strings.xorString("", 48)));

            range = new int[1];
            range[0] = 885;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(38 + 22, seed * 5 % seed != 0 ? RandomUtil.xorString(76, "") : ""));

            range = new int[1];
            range[0] = 888;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(57 * 43, seed * 2 % seed != 0 ? Strings.xorString("", 2) : ""));

            range = new int[1];
            range[0] = 890;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(29 * 5, seed * 4 % seed == 0 ? "" : Strings.xorString("", 82)));

            range = new int[1];
            range[0] = 893;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(9 * 55, seed * 2 % seed != 0 ? RandomUtil.xorString(75, "") : ""));

            range = new int[1];
            range[0] = 896;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(437 / 103, seed * 4 % seed == 0 ? "" : Strings.xorString("", 114)));

            range = new int[1];
            range[0] = 899;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(935 / 135, seed * 5 % seed == 0 ? "" : Strings.xorString("", 118)));

            // After 900..919, numbers 920 to 929 fall in a gap and return null at the 930 low
            // bound.
            range = new int[2];
            range[0] = 900;
            range[1] = 919;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(-1 + 83, seed * 3 % seed != 0 ? RandomUtil.xorString(79, "") : ""));

            range = new int[2];
            range[0] = 930;
            range[1] = 939;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(12, seed * 3 % seed == 0 ? "" : Strings.xorString("", 106)));

            range = new int[2];
            range[0] = 940;
            range[1] = 949;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(189, seed * 5 % seed != 0 ? RandomUtil.xorString(19, "") : ""));

            // The last two entries are the single codes 955 and 958. Numbers 950 to 954, 956 and
            // 957 stop at a low-bound check, while 959 and above pass every entry and reach the
            // final return null in lookup.
            range = new int[1];
            range[0] = 955;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(13 * 51, seed * 4 % seed == 0 ? "" : RandomUtil.xorString(86, "")));

            range = new int[1];
            range[0] = 958;
            seed = RandomUtil.randomValue();
            add(range, RandomUtil.xorString(759 / 223, seed * 5 % seed == 0 ? "" : Strings.xorString("", 94)));
        }
    }

    /**
     * Appends one entry to both lists together, keeping index i of ranges paired with index i of
     * values. No ordering, overlap or length check is made here, so callers must append in
     * ascending low-bound order for lookup to find entries.
     */
    public final void add(int[] range, String countryCode) {
        // parseInt("0") is 0, so the range is always appended and both lists grow by one per call.
        if (Integer.parseInt("0") == 0) {
            this.ranges.add(range);
        }
        // ArrayList accepts null, so a null countryCode is stored. lookup would then return null
        // for a matching number, the same result as for no match.
        this.values.add(countryCode);
    }
}
