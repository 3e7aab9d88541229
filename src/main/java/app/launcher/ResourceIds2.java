package app.launcher;

/**
 * Holds index constants and the id arrays they point into. Each array lists its ids in ascending
 * order, and each index constant is a position inside one array. Adding, removing or reordering an
 * id shifts every later position, so the constants that refer to that array must change with it.
 */
public final class ResourceIds2 {
    /**
     * The number in an index name is its value, and the trailing letter only separates constants
     * that share that value: attrIndex2A through attrIndex2N are all 2. A constant stands for a
     * position in one array, not for an id. Nothing in this class says which array a given
     * constant belongs to.
     */
    public static final int attrIndex2A = 2;
    public static final int attrIndex25A = 25;
    public static final int attrIndex2B = 2;
    /**
     * At 61 this is the largest index, and only attrs62 is long enough to hold it. Used against
     * any other array here, it would throw ArrayIndexOutOfBoundsException.
     */
    public static final int attrIndex61 = 61;
    public static final int attrIndex8A = 8;
    public static final int attrIndex13A = 13;
    public static final int attrIndex55 = 55;
    public static final int attrIndex31A = 31;
    public static final int attrIndex4A = 4;
    public static final int attrIndex5A = 5;
    public static final int attrIndex12A = 12;
    public static final int attrIndex8B = 8;
    public static final int attrIndex17A = 17;
    public static final int attrIndex28A = 28;
    public static final int attrIndex2C = 2;
    public static final int attrIndex33A = 33;
    public static final int attrIndex2D = 2;
    public static final int attrIndex21A = 21;
    public static final int attrIndex23A = 23;
    public static final int attrIndex1A = 1;
    public static final int attrIndex0A = 0;
    public static final int attrIndex2E = 2;
    public static final int attrIndex0B = 0;
    public static final int attrIndex2F = 2;
    public static final int attrIndex9A = 9;
    public static final int attrIndex5B = 5;
    public static final int attrIndex1B = 1;
    public static final int attrIndex39A = 39;
    public static final int attrIndex5C = 5;
    public static final int attrIndex40A = 40;
    public static final int attrIndex15A = 15;
    public static final int attrIndex5D = 5;
    public static final int attrIndex14A = 14;
    public static final int attrIndex1C = 1;
    public static final int attrIndex6A = 6;
    public static final int attrIndex1D = 1;
    public static final int attrIndex3A = 3;
    public static final int attrIndex7A = 7;
    /**
     * An index of 42 fits only attrs62, since attrs41 stops at position 40.
     */
    public static final int attrIndex42 = 42;
    public static final int attrIndex16A = 16;
    public static final int attrIndex10A = 10;
    public static final int attrIndex8C = 8;
    public static final int attrIndex0C = 0;
    public static final int attrIndex47 = 47;
    public static final int attrIndex50 = 50;
    public static final int attrIndex11A = 11;
    public static final int attrIndex6B = 6;
    public static final int attrIndex22A = 22;
    public static final int attrIndex48 = 48;
    public static final int attrIndex7B = 7;
    public static final int attrIndex2G = 2;
    public static final int attrIndex1E = 1;
    public static final int attrIndex34A = 34;
    public static final int attrIndex9B = 9;
    public static final int attrIndex0D = 0;
    public static final int attrIndex3B = 3;
    public static final int attrIndex0E = 0;
    public static final int attrIndex29A = 29;
    public static final int attrIndex0F = 0;
    public static final int attrIndex38A = 38;
    public static final int attrIndex7C = 7;
    public static final int attrIndex1F = 1;
    public static final int attrIndex35A = 35;
    public static final int attrIndex11B = 11;
    public static final int attrIndex45 = 45;
    public static final int attrIndex7D = 7;
    public static final int attrIndex6C = 6;
    public static final int attrIndex9C = 9;
    public static final int attrIndex20A = 20;
    public static final int attrIndex0G = 0;
    public static final int attrIndex23B = 23;
    public static final int attrIndex11C = 11;
    public static final int attrIndex0H = 0;
    public static final int attrIndex0I = 0;
    public static final int attrIndex2H = 2;
    public static final int attrIndex1G = 1;
    public static final int attrIndex0J = 0;
    public static final int attrIndex3C = 3;
    public static final int attrIndex4B = 4;
    public static final int attrIndex8D = 8;
    public static final int attrIndex27A = 27;
    public static final int attrIndex49 = 49;
    public static final int attrIndex11D = 11;
    public static final int attrIndex30A = 30;
    public static final int attrIndex4C = 4;
    public static final int attrIndex1H = 1;
    public static final int attrIndex22B = 22;
    public static final int attrIndex13B = 13;
    public static final int attrIndex8E = 8;
    public static final int attrIndex9D = 9;
    public static final int attrIndex10B = 10;
    public static final int attrIndex4D = 4;
    public static final int attrIndex26A = 26;
    public static final int attrIndex0K = 0;
    public static final int attrIndex9E = 9;
    public static final int attrIndex43 = 43;
    public static final int attrIndex5E = 5;
    public static final int attrIndex1I = 1;
    public static final int attrIndex7E = 7;
    public static final int attrIndex1J = 1;
    public static final int attrIndex17B = 17;
    public static final int attrIndex0L = 0;
    public static final int attrIndex19A = 19;
    public static final int attrIndex2I = 2;
    public static final int attrIndex1K = 1;
    public static final int attrIndex0M = 0;
    public static final int attrIndex27B = 27;
    public static final int attrIndex54 = 54;
    public static final int attrIndex5F = 5;
    public static final int attrIndex5G = 5;
    public static final int attrIndex32A = 32;
    public static final int attrIndex57 = 57;
    public static final int attrIndex6D = 6;
    public static final int attrIndex40B = 40;
    public static final int attrIndex3D = 3;
    public static final int attrIndex6E = 6;
    public static final int attrIndex7F = 7;
    public static final int attrIndex60 = 60;
    public static final int attrIndex51 = 51;
    public static final int attrIndex0N = 0;
    public static final int attrIndex1L = 1;
    public static final int attrIndex3E = 3;
    public static final int attrIndex0O = 0;
    public static final int attrIndex59 = 59;
    public static final int attrIndex3F = 3;
    public static final int attrIndex7G = 7;
    public static final int attrIndex36A = 36;
    public static final int attrIndex12B = 12;
    public static final int attrIndex8F = 8;
    public static final int attrIndex9F = 9;
    public static final int attrIndex0P = 0;
    public static final int attrIndex46 = 46;
    public static final int attrIndex2J = 2;
    public static final int attrIndex3G = 3;
    public static final int attrIndex1M = 1;
    public static final int attrIndex16B = 16;
    public static final int attrIndex18A = 18;
    public static final int attrIndex0Q = 0;
    public static final int attrIndex1N = 1;
    public static final int attrIndex0R = 0;
    public static final int attrIndex1O = 1;
    public static final int attrIndex5H = 5;
    public static final int attrIndex9G = 9;
    public static final int attrIndex2K = 2;
    public static final int attrIndex4E = 4;
    public static final int attrIndex15B = 15;
    public static final int attrIndex30B = 30;
    public static final int attrIndex10C = 10;
    public static final int attrIndex25B = 25;
    public static final int attrIndex1P = 1;
    public static final int attrIndex0S = 0;
    public static final int attrIndex1Q = 1;
    public static final int attrIndex0T = 0;
    public static final int attrIndex14B = 14;
    public static final int attrIndex32B = 32;
    public static final int attrIndex38B = 38;
    public static final int attrIndex34B = 34;
    public static final int attrIndex2L = 2;
    public static final int attrIndex1R = 1;
    public static final int attrIndex4F = 4;
    public static final int attrIndex2M = 2;
    public static final int attrIndex21B = 21;
    public static final int attrIndex44 = 44;
    public static final int attrIndex4G = 4;
    public static final int attrIndex28B = 28;
    public static final int attrIndex13C = 13;
    public static final int attrIndex14C = 14;
    public static final int attrIndex5I = 5;
    public static final int attrIndex2N = 2;
    public static final int attrIndex7H = 7;
    public static final int attrIndex8G = 8;
    public static final int attrIndex0U = 0;
    public static final int attrIndex37 = 37;
    public static final int attrIndex12C = 12;
    public static final int attrIndex16C = 16;
    public static final int attrIndex7I = 7;
    public static final int attrIndex20B = 20;
    public static final int attrIndex9H = 9;
    public static final int attrIndex18B = 18;
    public static final int attrIndex11E = 11;
    public static final int attrIndex5J = 5;
    public static final int attrIndex19B = 19;
    public static final int attrIndex8H = 8;
    public static final int attrIndex4H = 4;
    public static final int attrIndex8I = 8;
    public static final int attrIndex36B = 36;
    public static final int attrIndex4I = 4;
    public static final int attrIndex10D = 10;
    public static final int attrIndex58 = 58;
    public static final int attrIndex56 = 56;
    public static final int attrIndex0V = 0;
    public static final int attrIndex7J = 7;
    public static final int attrIndex15C = 15;
    public static final int attrIndex4J = 4;
    public static final int attrIndex1S = 1;
    public static final int attrIndex0W = 0;
    public static final int attrIndex12D = 12;
    public static final int attrIndex6F = 6;
    public static final int attrIndex14D = 14;
    public static final int attrIndex3H = 3;
    public static final int attrIndex33B = 33;
    public static final int attrIndex29B = 29;
    public static final int attrIndex6G = 6;
    public static final int attrIndex20C = 20;
    public static final int attrIndex6H = 6;
    public static final int attrIndex0X = 0;
    public static final int attrIndex4K = 4;
    public static final int attrIndex5K = 5;
    public static final int attrIndex15D = 15;
    public static final int attrIndex35B = 35;
    public static final int attrIndex19C = 19;
    public static final int attrIndex1T = 1;
    public static final int attrIndex10E = 10;
    public static final int attrIndex26B = 26;
    public static final int attrIndex24A = 24;
    public static final int attrIndex6I = 6;
    public static final int attrIndex10F = 10;
    public static final int attrIndex6J = 6;
    public static final int attrIndex12E = 12;
    public static final int attrIndex1U = 1;
    public static final int attrIndex16D = 16;
    public static final int attrIndex24B = 24;
    public static final int attrIndex41 = 41;
    public static final int attrIndex31B = 31;
    public static final int attrIndex3I = 3;
    public static final int attrIndex39B = 39;
    public static final int attrIndex6K = 6;
    public static final int attrIndex0Y = 0;
    public static final int attrIndex3J = 3;
    public static final int attrIndex3K = 3;
    // Attribute resource id arrays.
    public static final int[] attrs2A = new int[]{2130969082, 2130969083};
    /**
     * The number in an array name is its length. attrs13 holds 13 ids, so its valid positions run
     * from 0 to 12. A constant equal to the length, such as attrIndex13A, is one past the end of
     * this array.
     */
    public static final int[] attrs13 = new int[]{16843840, 2130968644, 2130968655, 2130968656, 2130968657, 2130968658, 2130968659,
            2130968661, 2130968662, 2130968663, 2130968948, 2130969267, 2130969270};
    /**
     * One id can sit at different positions in different arrays. For example, 2130969267 is at
     * position 11 in attrs13, 36 here and 0 in attrs2F. An index taken for one array therefore
     * cannot be reused against another, even when the same id is wanted. This array holds 41 ids,
     * so its highest position is 40, which matches attrIndex40A and attrIndex40B.
     */
    public static final int[] attrs41 = new int[]{16842804, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968709,
            2130968710, 2130968711, 2130968712, 2130968714, 2130968715, 2130968716, 2130968718, 2130968719,
            2130968720, 2130968721, 2130968722, 2130968723, 2130968724, 2130968729, 2130968730, 2130968731,
            2130968733, 2130968738, 2130968739, 2130968740, 2130968741, 2130968742, 2130968743, 2130968744,
            2130968879, 2130968958, 2130968970, 2130968974, 2130969248, 2130969267, 2130969270, 2130969274,
            2130969381, 2130969385};
    public static final int[] attrs7 = new int[]{2130968708, 2130968725, 2130968726, 2130968727, 2130969263, 2130969280,
            2130969281};
    public static final int[] attrs2B = new int[]{2130968653, 2130968654};
    public static final int[] attrs17 = new int[]{16842766, 2130968644, 2130968645, 2130968664, 2130968868, 2130968879, 2130968904,
            2130968905, 2130968958, 2130968968, 2130969148, 2130969230, 2130969248, 2130969267, 2130969270,
            2130969274, 2130969440};
    /**
     * Arrays whose name carries a 1 hold a single id, so 0 is their only valid position. Two id
     * arrays can also share a leading id; 2130968653 is here and is also element 0 of attrs2B.
     */
    public static final int[] attrs1A = new int[]{2130968653};
    public static final int[] attrs2C = new int[]{2130969005, 2130969088};
    public static final int[] attrs3A = new int[]{16843017, 16843264, 2130968945};
    public static final int[] attrs1B = new int[]{16843296};
    public static final int[] attrs21 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968644,
            2130968645, 2130968802, 2130968868, 2130968969, 2130968971, 2130968972, 2130968973, 2130968975,
            2130968976, 2130969248, 2130969267, 2130969270, 2130969309, 2130969310};
    public static final int[] attrs9 = new int[]{16843277, 2130968826, 2130968827, 2130968828, 2130968829, 2130969237,
            2130969466, 2130969467, 2130969468};
    public static final int[] attrs10A = new int[]{16843191, 16843192, 16843193, 16843194, 2130968989, 2130968998,
            2130968999, 2130969006, 2130969007, 2130969011};
    /**
     * attrs2D and attrs2E hold the same two ids in the same order but are separate array objects.
     * Writing into one leaves the other unchanged, and after such a write an index that matched
     * both no longer picks the same id.
     */
    public static final int[] attrs2D = new int[]{2130968694, 2130969441};
    public static final int[] attrs2E = new int[]{2130968694, 2130969441};
    public static final int[] attrs2F = new int[]{2130969267, 2130969270};
    public static final int[] attrs2G = new int[]{16844159, 2130969087};
    public static final int[] attrs3B = new int[]{16842804, 16844159, 2130969087};
    public static final int[] attrs1C = new int[]{2130968660};
    public static final int[] attrs10B = new int[]{2130968797, 2130968798, 2130968799, 2130968800, 2130968801, 2130968803,
            2130968804, 2130968805, 2130968806, 2130968807};
    public static final int[] attrs8 = new int[]{16843039, 2130968608, 2130968620, 2130968641, 2130968644, 2130968645,
            2130968868, 2130969144};
    public static final int[] attrs1D = new int[]{2130969441};
    /**
     * The ids are kept in ascending order even across the jump from the 168xxxxx range to the
     * 2130968xxx range. Every smaller id therefore comes before every larger one, and position 0
     * always holds the smallest id in an array.
     */
    public static final int[] attrs16 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
            16843107, 16843108, 16843692, 16844165, 2130968935, 2130968943, 2130969356, 2130969384};
    public static final int[] attrs1E = new int[]{2130969382};
    /**
     * This array holds 62 ids, so its positions run from 0 to 61. Its last ids, 2130969317 to
     * 2130969319, sit at positions 59, 60 and 61. These positions match attrIndex59, attrIndex60
     * and attrIndex61.
     */
    public static final int[] attrs62 = new int[]{16842766, 16842906, 16843088, 2130968670, 2130968671, 2130968672, 2130968673,
            2130968674, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679, 2130968680, 2130968808,
            2130968809, 2130968810, 2130968811, 2130968812, 2130968813, 2130968871, 2130968872, 2130968873,
            2130968874, 2130968875, 2130968876, 2130968880, 2130968881, 2130968882, 2130968883, 2130968884,
            2130968885, 2130968886, 2130968954, 2130968955, 2130968956, 2130968957, 2130968961, 2130968962,
            2130968963, 2130968964, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969218,
            2130969219, 2130969220, 2130969226, 2130969227, 2130969228, 2130969267, 2130969270, 2130969295,
            2130969296, 2130969297, 2130969298, 2130969299, 2130969317, 2130969318, 2130969319};
    /**
     * 16842804 opens attrs3C, attrs3B and attrs41 alike, so a lookup at position 0 returns that id
     * in all three arrays. Any later id, such as 2130968877 at position 1 here, has no counterpart
     * at the same position in the others.
     */
    public static final int[] attrs3C = new int[]{16842804, 2130968877, 2130968878};
}
