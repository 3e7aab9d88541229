/*
 * Holds two groups of int constants: scalar positions and int arrays of ids, so that other code
 * can pick one id by indexing an array with a position. The class has no methods and no mutable
 * state of its own: every field is a static final, the scalar ones are compile-time constants and
 * the arrays are built once when the class initializes. In the second group the naming follows the
 * values. The digits after attrIndex equal the constant's value, and the digits after attrs equal
 * the array's length. A trailing letter only tells apart fields that share a number.
 */
package app.launcher;

/** Styleable attribute indices and the attribute id arrays they index into. */
public final class ResourceIds {
  /**
   * VALUE_ constants are positions for the ARRAY_ arrays further down, ranging from 0 to 124.
   * Their names carry no numbering that links a constant to its array, so the pairing exists only
   * at the call site. A position is meaningful only against the array it was chosen for. For
   * example, 0 picks the first id of whatever array it is applied to, and every array in this
   * class is non-empty, so 0 is always in range.
   */
  public static final int VALUE_001 = 0;
  public static final int VALUE_002 = 13;
  public static final int VALUE_003 = 18;
  public static final int VALUE_004 = 9;
  public static final int VALUE_005 = 0;
  public static final int VALUE_006 = 19;
  public static final int VALUE_007 = 4;
  public static final int VALUE_008 = 0;
  public static final int VALUE_009 = 5;
  public static final int VALUE_010 = 4;
  public static final int VALUE_011 = 2;
  public static final int VALUE_012 = 2;
  public static final int VALUE_013 = 2;
  public static final int VALUE_014 = 9;
  public static final int VALUE_015 = 2;
  public static final int VALUE_016 = 4;
  public static final int VALUE_017 = 2;
  public static final int VALUE_018 = 2;
  public static final int VALUE_019 = 14;
  public static final int VALUE_020 = 4;
  /**
   * Many VALUE_ constants share a value (VALUE_021, VALUE_023 and VALUE_038 are all 0). Because
   * each is a static final int with a literal initializer, the Java compiler copies the number
   * into any class that reads it. After changing a value here, every user must be recompiled, or
   * it keeps the old number.
   */
  public static final int VALUE_021 = 0;
  public static final int VALUE_022 = 17;
  public static final int VALUE_023 = 0;
  public static final int VALUE_024 = 6;
  public static final int VALUE_025 = 2;
  public static final int VALUE_026 = 28;
  public static final int VALUE_027 = 3;
  public static final int VALUE_028 = 6;
  public static final int VALUE_029 = 1;
  public static final int VALUE_030 = 19;
  public static final int VALUE_031 = 10;
  public static final int VALUE_032 = 14;
  /**
   * 121 is larger than the length of every ARRAY_ array except ARRAY_10, which has 125 elements
   * (indices 0 to 124). So this constant, like every VALUE_ constant from 114 to 124, can only
   * index ARRAY_10. Used on any other array, it throws ArrayIndexOutOfBoundsException.
   */
  public static final int VALUE_033 = 121;
  public static final int VALUE_034 = 3;
  public static final int VALUE_035 = 17;
  public static final int VALUE_036 = 21;
  public static final int VALUE_037 = 1;
  public static final int VALUE_038 = 0;
  public static final int VALUE_039 = 124;
  public static final int VALUE_040 = 25;
  public static final int VALUE_041 = 7;
  public static final int VALUE_042 = 1;
  public static final int VALUE_043 = 2;
  public static final int VALUE_044 = 4;
  public static final int VALUE_045 = 2;
  public static final int VALUE_046 = 114;
  public static final int VALUE_047 = 22;
  public static final int VALUE_048 = 3;
  public static final int VALUE_049 = 20;
  public static final int VALUE_050 = 3;
  public static final int VALUE_051 = 6;
  public static final int VALUE_052 = 17;
  public static final int VALUE_053 = 26;
  public static final int VALUE_054 = 15;
  public static final int VALUE_055 = 28;
  public static final int VALUE_056 = 4;
  public static final int VALUE_057 = 5;
  public static final int VALUE_058 = 11;
  public static final int VALUE_059 = 7;
  public static final int VALUE_060 = 116;
  public static final int VALUE_061 = 8;
  public static final int VALUE_062 = 0;
  public static final int VALUE_063 = 3;
  public static final int VALUE_064 = 11;
  public static final int VALUE_065 = 3;
  public static final int VALUE_066 = 9;
  public static final int VALUE_067 = 1;
  public static final int VALUE_068 = 1;
  public static final int VALUE_069 = 122;
  public static final int VALUE_070 = 2;
  public static final int VALUE_071 = 12;
  public static final int VALUE_072 = 15;
  public static final int VALUE_073 = 15;
  public static final int VALUE_074 = 118;
  public static final int VALUE_075 = 1;
  public static final int VALUE_076 = 5;
  public static final int VALUE_077 = 0;
  public static final int VALUE_078 = 10;
  public static final int VALUE_079 = 0;
  public static final int VALUE_080 = 7;
  public static final int VALUE_081 = 10;
  public static final int VALUE_082 = 22;
  public static final int VALUE_083 = 5;
  public static final int VALUE_084 = 14;
  public static final int VALUE_085 = 0;
  public static final int VALUE_086 = 8;
  public static final int VALUE_087 = 2;
  public static final int VALUE_088 = 1;
  public static final int VALUE_089 = 0;
  public static final int VALUE_090 = 13;
  public static final int VALUE_091 = 13;
  public static final int VALUE_092 = 1;
  public static final int VALUE_093 = 1;
  public static final int VALUE_094 = 5;
  public static final int VALUE_095 = 13;
  public static final int VALUE_096 = 6;
  public static final int VALUE_097 = 9;
  public static final int VALUE_098 = 0;
  public static final int VALUE_099 = 1;
  public static final int VALUE_100 = 1;
  public static final int VALUE_101 = 26;
  public static final int VALUE_102 = 2;
  public static final int VALUE_103 = 3;
  public static final int VALUE_104 = 4;
  public static final int VALUE_105 = 1;
  public static final int VALUE_106 = 13;
  public static final int VALUE_107 = 1;
  public static final int VALUE_108 = 3;
  public static final int VALUE_109 = 5;
  public static final int VALUE_110 = 4;
  public static final int VALUE_111 = 1;
  public static final int VALUE_112 = 18;
  public static final int VALUE_113 = 7;
  public static final int VALUE_114 = 0;
  public static final int VALUE_115 = 10;
  public static final int VALUE_116 = 6;
  public static final int VALUE_117 = 5;
  public static final int VALUE_118 = 115;
  public static final int VALUE_119 = 3;
  public static final int VALUE_120 = 27;
  public static final int VALUE_121 = 0;
  public static final int VALUE_122 = 5;
  public static final int VALUE_123 = 15;
  public static final int VALUE_124 = 5;
  public static final int VALUE_125 = 1;
  public static final int VALUE_126 = 5;
  public static final int VALUE_127 = 11;
  public static final int VALUE_128 = 17;
  public static final int VALUE_129 = 1;
  public static final int VALUE_130 = 2;
  public static final int VALUE_131 = 5;
  public static final int VALUE_132 = 16;
  public static final int VALUE_133 = 3;
  public static final int VALUE_134 = 3;
  public static final int VALUE_135 = 2;
  public static final int VALUE_136 = 18;
  public static final int VALUE_137 = 9;
  public static final int VALUE_138 = 6;
  public static final int VALUE_139 = 12;
  public static final int VALUE_140 = 13;
  public static final int VALUE_141 = 123;
  public static final int VALUE_142 = 1;
  public static final int VALUE_143 = 20;
  public static final int VALUE_144 = 6;
  public static final int VALUE_145 = 22;
  public static final int VALUE_146 = 14;
  public static final int VALUE_147 = 2;
  public static final int VALUE_148 = 7;
  public static final int VALUE_149 = 2;
  public static final int VALUE_150 = 3;
  public static final int VALUE_151 = 4;
  public static final int VALUE_152 = 16;
  public static final int VALUE_153 = 16;
  public static final int VALUE_154 = 1;
  public static final int VALUE_155 = 11;
  public static final int VALUE_156 = 8;
  public static final int VALUE_157 = 1;
  public static final int VALUE_158 = 0;
  public static final int VALUE_159 = 2;
  public static final int VALUE_160 = 7;
  public static final int VALUE_161 = 25;
  public static final int VALUE_162 = 10;
  public static final int VALUE_163 = 4;
  public static final int VALUE_164 = 8;
  public static final int VALUE_165 = 7;
  public static final int VALUE_166 = 13;
  public static final int VALUE_167 = 6;
  public static final int VALUE_168 = 15;
  public static final int VALUE_169 = 12;
  public static final int VALUE_170 = 2;
  public static final int VALUE_171 = 11;
  public static final int VALUE_172 = 11;
  public static final int VALUE_173 = 12;
  public static final int VALUE_174 = 24;
  public static final int VALUE_175 = 0;
  public static final int VALUE_176 = 4;
  public static final int VALUE_177 = 10;
  public static final int VALUE_178 = 8;
  public static final int VALUE_179 = 7;
  public static final int VALUE_180 = 120;
  public static final int VALUE_181 = 5;
  public static final int VALUE_182 = 12;
  public static final int VALUE_183 = 0;
  public static final int VALUE_184 = 0;
  public static final int VALUE_185 = 14;
  public static final int VALUE_186 = 2;
  public static final int VALUE_187 = 0;
  public static final int VALUE_188 = 21;
  public static final int VALUE_189 = 3;
  public static final int VALUE_190 = 20;
  public static final int VALUE_191 = 9;
  public static final int VALUE_192 = 3;
  public static final int VALUE_193 = 0;
  public static final int VALUE_194 = 8;
  public static final int VALUE_195 = 12;
  public static final int VALUE_196 = 1;
  public static final int VALUE_197 = 0;
  public static final int VALUE_198 = 23;
  public static final int VALUE_199 = 7;
  public static final int VALUE_200 = 0;
  public static final int VALUE_201 = 117;
  public static final int VALUE_202 = 0;
  public static final int VALUE_203 = 12;
  /**
   * 84 is also beyond every ARRAY_ length except ARRAY_10. Tracing it there: ARRAY_10[84] is
   * 2130969202, the first element after the run that ends with 2130969103 at index 83.
   */
  public static final int VALUE_204 = 84;
  public static final int VALUE_205 = 14;
  public static final int VALUE_206 = 3;
  public static final int VALUE_207 = 119;
  public static final int VALUE_208 = 8;
  public static final int VALUE_209 = 3;
  public static final int VALUE_210 = 3;
  /**
   * 29 fits only two arrays: ARRAY_10 and ARRAY_25. ARRAY_25 has exactly 30 elements, so 29 is its
   * last position, giving 2130969412. On ARRAY_01, which has 29 elements, the same constant would
   * be one past the end.
   */
  public static final int VALUE_211 = 29;
  public static final int VALUE_212 = 0;
  public static final int VALUE_213 = 4;
  public static final int VALUE_214 = 27;
  public static final int VALUE_215 = 10;
  public static final int VALUE_216 = 4;
  public static final int VALUE_217 = 0;

  /**
   * Every array in this class, ARRAY_ and attrs alike, lists its ids in strictly ascending order
   * with no repeats. Any edit should keep that order and then recheck every position constant used
   * with the array, because inserting one id shifts all later positions by one. ARRAY_01 has 29
   * elements (indices 0 to 28). VALUE_026 = 28 would select its last id, 2130969413.
   */
  public static final int[] ARRAY_01 = { 2130968634, 2130968642, 2130968643, 2130968782, 2130968783, 2130968784, 2130968785, 2130968786, 2130968787, 2130968823, 2130968839, 2130968840, 2130968868, 2130968953, 2130968959, 2130968965, 2130968966, 2130968969, 2130968981, 2130968996, 2130969104, 2130969175, 2130969224, 2130969232, 2130969233, 2130969313, 2130969316, 2130969403, 2130969413 };
  /**
   * ARRAY_02, ARRAY_03 and ARRAY_11 each hold a single id, so 0 is the only position that reads
   * them. Any nonzero VALUE_ constant throws on them. ARRAY_02's id 16842931 is also the first
   * element of ARRAY_14.
   */
  public static final int[] ARRAY_02 = { 16842931 };
  public static final int[] ARRAY_03 = { 16843071 };
  public static final int[] ARRAY_04 = { 2130968634, 2130968642, 2130968745, 2130968953, 2130969316, 2130969413 };
  public static final int[] ARRAY_05 = { 16842994, 2130968689, 2130968690, 2130969093, 2130969094, 2130969172, 2130969277, 2130969279 };
  /**
   * ARRAY_06 and ARRAY_07 both have four elements, so positions 0 to 3 are valid for them.
   * VALUE_007 = 4 would already be out of range here.
   */
  public static final int[] ARRAY_06 = { 16843033, 2130969292, 2130969401, 2130969402 };
  public static final int[] ARRAY_07 = { 16843074, 2130969398, 2130969399, 2130969400 };
  public static final int[] ARRAY_08 = { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };
  public static final int[] ARRAY_09 = { 16842804, 2130968628, 2130968629, 2130968630, 2130968631, 2130968632, 2130968852, 2130968853, 2130968854, 2130968855, 2130968857, 2130968858, 2130968859, 2130968860, 2130968911, 2130968935, 2130968943, 2130969017, 2130969087, 2130969356, 2130969384 };
  /**
   * At 125 elements, ARRAY_10 is the longest array in the class. It is the only target that the
   * VALUE_ constants in the range 30 to 124 can address.
   */
  public static final int[] ARRAY_10 = { 16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968610, 2130968611, 2130968612, 2130968613, 2130968614, 2130968627, 2130968665, 2130968682, 2130968683, 2130968684, 2130968685, 2130968686, 2130968692, 2130968693, 2130968706, 2130968713, 2130968751, 2130968752, 2130968753, 2130968754, 2130968755, 2130968756, 2130968757, 2130968764, 2130968765, 2130968772, 2130968795, 2130968836, 2130968837, 2130968838, 2130968841, 2130968843, 2130968862, 2130968863, 2130968865, 2130968866, 2130968867, 2130968965, 2130968980, 2130969089, 2130969090, 2130969091, 2130969092, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969202, 2130969203, 2130969204, 2130969223, 2130969225, 2130969236, 2130969238, 2130969239, 2130969240, 2130969259, 2130969260, 2130969261, 2130969262, 2130969289, 2130969290, 2130969324, 2130969367, 2130969369, 2130969370, 2130969371, 2130969373, 2130969374, 2130969375, 2130969376, 2130969379, 2130969380, 2130969415, 2130969416, 2130969417, 2130969418, 2130969444, 2130969456, 2130969457, 2130969458, 2130969459, 2130969460, 2130969461, 2130969462, 2130969463, 2130969464, 2130969465 };
  public static final int[] ARRAY_11 = { 2130968615 };
  public static final int[] ARRAY_12 = { 16843015, 2130968687, 2130968694, 2130968695 };
  public static final int[] ARRAY_13 = { 16842927, 16842948, 16843046, 16843047, 16843048, 2130968840, 2130968842, 2130969152, 2130969273 };
  public static final int[] ARRAY_14 = { 16842931, 16842996, 16842997, 16843137 };
  public static final int[] ARRAY_15 = { 16843436, 16843437 };
  public static final int[] ARRAY_16 = { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };
  public static final int[] ARRAY_17 = { 16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968589, 2130968607, 2130968609, 2130968617, 2130968781, 2130968975, 2130968976, 2130969179, 2130969272, 2130969420 };
  public static final int[] ARRAY_18 = { 16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969229, 2130969311 };
  public static final int[] ARRAY_19 = { 16843126, 16843465, 2130969192 };
  public static final int[] ARRAY_20 = { 2130969195, 2130969201 };
  public static final int[] ARRAY_21 = { 16842970, 16843039, 16843296, 16843364, 2130968738, 2130968773, 2130968831, 2130968949, 2130968977, 2130969019, 2130969234, 2130969235, 2130969257, 2130969258, 2130969312, 2130969320, 2130969446 };
  public static final int[] ARRAY_22 = { 16842930, 16843126, 16843131, 16843362, 2130969224 };
  public static final int[] ARRAY_23 = { 16843044, 16843045, 16843074, 2130969276, 2130969291, 2130969322, 2130969323, 2130969325, 2130969392, 2130969393, 2130969394, 2130969424, 2130969429, 2130969430 };
  /**
   * ARRAY_24 holds the same 16 ids in the same order as attrs16 below. The two are still separate
   * array objects, so a position valid in one reads the same id from the other. However, a write
   * to an element of one is not seen through the other.
   */
  public static final int[] ARRAY_24 = { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130968935, 2130968943, 2130969356, 2130969384 };
  /**
   * ARRAY_25 has 30 elements, so 29 is its highest valid position, reading 2130969412. Its runs of
   * consecutive ids, such as 2130968782 to 2130968787, also occur in ARRAY_01, but at different
   * positions: index 5 here, index 3 there.
   */
  public static final int[] ARRAY_25 = { 16842927, 16843072, 2130968688, 2130968746, 2130968747, 2130968782, 2130968783, 2130968784, 2130968785, 2130968786, 2130968787, 2130969104, 2130969105, 2130969145, 2130969153, 2130969173, 2130969174, 2130969224, 2130969313, 2130969314, 2130969315, 2130969403, 2130969405, 2130969406, 2130969407, 2130969408, 2130969409, 2130969410, 2130969411, 2130969412 };
  public static final int[] ARRAY_26 = { 16842752, 16842970, 2130969197, 2130969200, 2130969386 };
  public static final int[] ARRAY_27 = { 16842964, 2130968644, 2130968645 };
  public static final int[] ARRAY_28 = { 16842960, 16842994, 16842995 };

    /**
     * attrIndex constants are positions for the attrs arrays below, ranging from 0 to 61. For
     * example, attrIndex2A through attrIndex2N are all 2, and the letters only keep the names
     * distinct. Like the VALUE_ group, these are compile-time constants copied into their readers.
     */
    public static final int attrIndex2A = 2;
    public static final int attrIndex25A = 25;
    public static final int attrIndex2B = 2;
    /**
     * 61 is in range only for attrs62, the sole attrs array with more than 41 elements. There it
     * reads the last id, 2130969319.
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
    /**
     * A value of 0 reads the first id of any attrs array. The smallest attrs arrays have a single
     * element, so 0 is the only attrIndex value that is valid on every one of them.
     */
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
     * 42 is past the end of attrs41, whose positions stop at 40, so it can only address attrs62.
     * There attrs62[42] is 2130969206. The same holds for each attrIndex value from 41 up to 61.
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
    /**
     * 41 equals the length of attrs41, so it is one past that array's end. On attrs62 it reads
     * 2130969205, the first of the run 2130969205 to 2130969209 at positions 41 to 45.
     */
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
     * Has 13 elements, so positions 0 to 12 are valid. attrIndex13A, attrIndex13B and attrIndex13C
     * (all 13) would be one past the end. Its last two ids, 2130969267 at index 11 and 2130969270
     * at index 12, recur in several other attrs arrays.
     */
    public static final int[] attrs13 = new int[]{16843840, 2130968644, 2130968655, 2130968656, 2130968657, 2130968658, 2130968659,
            2130968661, 2130968662, 2130968663, 2130968948, 2130969267, 2130969270};
    /**
     * Has 41 elements (indices 0 to 40). Its first six ids are the smaller numbers, and the rest
     * follow in ascending order. For example, attrIndex6A = 6 reads 2130968709, the first id of
     * the larger range.
     */
    public static final int[] attrs41 = new int[]{16842804, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968709,
            2130968710, 2130968711, 2130968712, 2130968714, 2130968715, 2130968716, 2130968718, 2130968719,
            2130968720, 2130968721, 2130968722, 2130968723, 2130968724, 2130968729, 2130968730, 2130968731,
            2130968733, 2130968738, 2130968739, 2130968740, 2130968741, 2130968742, 2130968743, 2130968744,
            2130968879, 2130968958, 2130968970, 2130968974, 2130969248, 2130969267, 2130969270, 2130969274,
            2130969381, 2130969385};
    /**
     * Has seven elements, so attrIndex values 0 to 6 are in range. For example, attrIndex4A reads
     * 2130969263.
     */
    public static final int[] attrs7 = new int[]{2130968708, 2130968725, 2130968726, 2130968727, 2130969263, 2130969280,
            2130969281};
    /**
     * attrs2B and attrs1A both begin with 2130968653, so position 0 reads the same id from either
     * array. Only attrs2B has a position 1.
     */
    public static final int[] attrs2B = new int[]{2130968653, 2130968654};
    public static final int[] attrs17 = new int[]{16842766, 2130968644, 2130968645, 2130968664, 2130968868, 2130968879, 2130968904,
            2130968905, 2130968958, 2130968968, 2130969148, 2130969230, 2130969248, 2130969267, 2130969270,
            2130969274, 2130969440};
    /**
     * A single-element array: only position 0 reads it, and any attrIndex above 0 throws on it.
     */
    public static final int[] attrs1A = new int[]{2130968653};
    public static final int[] attrs2C = new int[]{2130969005, 2130969088};
    /**
     * attrs3A and attrs3B both have three elements (positions 0 to 2), but they share no ids. A
     * position is only meaningful against the array it was chosen for.
     */
    public static final int[] attrs3A = new int[]{16843017, 16843264, 2130968945};
    public static final int[] attrs1B = new int[]{16843296};
    public static final int[] attrs21 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968644,
            2130968645, 2130968802, 2130968868, 2130968969, 2130968971, 2130968972, 2130968973, 2130968975,
            2130968976, 2130969248, 2130969267, 2130969270, 2130969309, 2130969310};
    /**
     * Has nine elements, so attrIndex9A and the other 9-valued constants would be one past the end
     * of it. Its last position, 8, reads 2130969468.
     */
    public static final int[] attrs9 = new int[]{16843277, 2130968826, 2130968827, 2130968828, 2130968829, 2130969237,
            2130969466, 2130969467, 2130969468};
    /**
     * attrs10A and attrs10B both have 10 elements and differ only by letter. Their contents do not
     * overlap, so swapping them keeps every position in range but returns unrelated ids.
     */
    public static final int[] attrs10A = new int[]{16843191, 16843192, 16843193, 16843194, 2130968989, 2130968998,
            2130968999, 2130969006, 2130969007, 2130969011};
    /**
     * attrs2D and attrs2E hold identical ids in the same order but are distinct array objects.
     * Reading either at 0 or 1 gives the same result, but a write to an element of one changes
     * only that one. Declaring them final fixes the references, not the elements.
     */
    public static final int[] attrs2D = new int[]{2130968694, 2130969441};
    public static final int[] attrs2E = new int[]{2130968694, 2130969441};
    /**
     * The id 2130969267 sits at position 0 here, but at 11 in attrs13 and at 52 in attrs62. This
     * shows that a position for one array does not carry over to another, even when the same id
     * appears in both.
     */
    public static final int[] attrs2F = new int[]{2130969267, 2130969270};
    /**
     * attrs2G is attrs3B without its leading 16842804. The same ids therefore sit one position
     * further right in attrs3B: 2130969087 is at index 1 here and at index 2 there.
     */
    public static final int[] attrs2G = new int[]{16844159, 2130969087};
    public static final int[] attrs3B = new int[]{16842804, 16844159, 2130969087};
    public static final int[] attrs1C = new int[]{2130968660};
    public static final int[] attrs10B = new int[]{2130968797, 2130968798, 2130968799, 2130968800, 2130968801, 2130968803,
            2130968804, 2130968805, 2130968806, 2130968807};
    public static final int[] attrs8 = new int[]{16843039, 2130968608, 2130968620, 2130968641, 2130968644, 2130968645,
            2130968868, 2130969144};
    public static final int[] attrs1D = new int[]{2130969441};
    /**
     * Same contents as ARRAY_24, kept as a separate array object. Its 16 elements give positions 0
     * to 15.
     */
    public static final int[] attrs16 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
            16843107, 16843108, 16843692, 16844165, 2130968935, 2130968943, 2130969356, 2130969384};
    public static final int[] attrs1E = new int[]{2130969382};
    /**
     * Has 62 elements, the longest attrs array, and the only one that attrIndex values 41 to 61
     * can address. For example, attrIndex33A = 33 reads 2130968954, the first id of the run that
     * starts there.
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
     * Has three elements. It shares its first id, 16842804, with attrs41 and attrs3B, where that
     * id is also at position 0.
     */
    public static final int[] attrs3C = new int[]{16842804, 2130968877, 2130968878};
}
