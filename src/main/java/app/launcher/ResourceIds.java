package app.launcher;

/** Styleable attribute indices and the attribute id arrays they index into. */
public final class ResourceIds {
  /**
   * These constants are positions, not attribute ids. Each is meaningful only as an index into one
   * of the arrays below, and nothing here says which array. Reordering an array therefore silently
   * changes what its indices read.
   */
  public static final int VALUE_001 = 0;
  /**
   * Being static final primitives with constant values, these are inlined into calling classes at
   * compile time. After changing a value, every user must be recompiled or it keeps the old
   * number.
   */
  public static final int VALUE_002 = 13;
  public static final int VALUE_003 = 18;
  public static final int VALUE_004 = 9;
  /**
   * Repeated values such as the several 0s and 2s are expected. Each indexes a different array, so
   * equal numbers do not mean the same attribute.
   */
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
  public static final int VALUE_033 = 121;
  public static final int VALUE_034 = 3;
  public static final int VALUE_035 = 17;
  public static final int VALUE_036 = 21;
  public static final int VALUE_037 = 1;
  public static final int VALUE_038 = 0;
  /**
   * 124 is the last position of ARRAY_10, which holds 125 entries (0 to 124). Every other array
   * here has at most 30 entries, so any index above 29 can only belong to ARRAY_10.
   */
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
   * 84 is above 29 as well, so it is valid only against ARRAY_10.
   */
  public static final int VALUE_204 = 84;
  public static final int VALUE_205 = 14;
  public static final int VALUE_206 = 3;
  public static final int VALUE_207 = 119;
  public static final int VALUE_208 = 8;
  public static final int VALUE_209 = 3;
  public static final int VALUE_210 = 3;
  /**
   * 29 fits only ARRAY_25, the single array with exactly 30 entries. Dropping an entry from that
   * array would make this index read past its end.
   */
  public static final int VALUE_211 = 29;
  public static final int VALUE_212 = 0;
  public static final int VALUE_213 = 4;
  public static final int VALUE_214 = 27;
  public static final int VALUE_215 = 10;
  public static final int VALUE_216 = 4;
  public static final int VALUE_217 = 0;

  /**
   * Every array keeps its ids in ascending order, which the platform's styled attribute lookup
   * relies on. New ids must go in sorted position, and every index at or after the insertion point
   * must then be raised by one. For example, inserting an id between the first two entries of
   * ARRAY_01 shifts the old entry 1 to position 2, so an index of 2 would then read what index 1
   * used to read.
   */
  public static final int[] ARRAY_01 = { 2130968634, 2130968642, 2130968643, 2130968782, 2130968783, 2130968784, 2130968785, 2130968786, 2130968787, 2130968823, 2130968839, 2130968840, 2130968868, 2130968953, 2130968959, 2130968965, 2130968966, 2130968969, 2130968981, 2130968996, 2130969104, 2130969175, 2130969224, 2130969232, 2130969233, 2130969313, 2130969316, 2130969403, 2130969413 };
  /**
   * One-entry arrays like this one, ARRAY_03 and ARRAY_11 accept only index 0. Any other index is
   * out of bounds.
   */
  public static final int[] ARRAY_02 = { 16842931 };
  public static final int[] ARRAY_03 = { 16843071 };
  public static final int[] ARRAY_04 = { 2130968634, 2130968642, 2130968745, 2130968953, 2130969316, 2130969413 };
  public static final int[] ARRAY_05 = { 16842994, 2130968689, 2130968690, 2130969093, 2130969094, 2130969172, 2130969277, 2130969279 };
  public static final int[] ARRAY_06 = { 16843033, 2130969292, 2130969401, 2130969402 };
  public static final int[] ARRAY_07 = { 16843074, 2130969398, 2130969399, 2130969400 };
  public static final int[] ARRAY_08 = { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };
  public static final int[] ARRAY_09 = { 16842804, 2130968628, 2130968629, 2130968630, 2130968631, 2130968632, 2130968852, 2130968853, 2130968854, 2130968855, 2130968857, 2130968858, 2130968859, 2130968860, 2130968911, 2130968935, 2130968943, 2130969017, 2130969087, 2130969356, 2130969384 };
  /**
   * The two smallest ids come first purely because of the ascending order, not because of any
   * grouping. Counting 125 entries here is what makes the indices from 114 to 124 valid.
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
  /**
   * The same id can sit at different positions in different arrays. 2130969224 is entry 4 here,
   * entry 22 in ARRAY_01 and entry 17 in ARRAY_25, so an index taken from one array must never be
   * applied to another.
   */
  public static final int[] ARRAY_22 = { 16842930, 16843126, 16843131, 16843362, 2130969224 };
  public static final int[] ARRAY_23 = { 16843044, 16843045, 16843074, 2130969276, 2130969291, 2130969322, 2130969323, 2130969325, 2130969392, 2130969393, 2130969394, 2130969424, 2130969429, 2130969430 };
  public static final int[] ARRAY_24 = { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130968935, 2130968943, 2130969356, 2130969384 };
  /**
   * With 30 entries this is the second longest array, so indices up to 29 can point here. Keep its
   * length in step with any index constant that relies on it.
   */
  public static final int[] ARRAY_25 = { 16842927, 16843072, 2130968688, 2130968746, 2130968747, 2130968782, 2130968783, 2130968784, 2130968785, 2130968786, 2130968787, 2130969104, 2130969105, 2130969145, 2130969153, 2130969173, 2130969174, 2130969224, 2130969313, 2130969314, 2130969315, 2130969403, 2130969405, 2130969406, 2130969407, 2130969408, 2130969409, 2130969410, 2130969411, 2130969412 };
  public static final int[] ARRAY_26 = { 16842752, 16842970, 2130969197, 2130969200, 2130969386 };
  public static final int[] ARRAY_27 = { 16842964, 2130968644, 2130968645 };
  public static final int[] ARRAY_28 = { 16842960, 16842994, 16842995 };
}
