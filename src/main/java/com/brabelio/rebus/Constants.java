/*
 * Static lookup tables that the rest of the game indexes by zero-based level (0 to 20) and rebus
 * position (0 to 7). There are three parallel image tables, plus the answers checked by
 * Utils.checkAnswer, the tutorial pages counted by TutorialPageAdapter, the keyboard button ids
 * and the achievement id strings. Nothing here changes at run time. Every two-dimensional table
 * must keep the same row and column layout, because one (level, rebus) pair is used to read all of
 * them at once.
 */
package com.brabelio.rebus;

/**
 * The game's data: 21 levels of 8 rebuses, their images and answers, and the Play Games ids.
 */
public class Constants {
    /**
     * Being a static final boolean initialised with a literal, this is a compile-time constant, so
     * Java inlines its value into every class that reads it; flipping it means recompiling those
     * readers as well, not only this class.
     */
    public static final boolean DEBUG_BUTTONS = false;

    /**
     * Full-size rebus pictures, one row per level and one column per rebus. Entry [0][0] is the
     * resource named rebus_01_01, the same 1-based pair that Utils.getFlurryRebus(0, 0) formats as
     * "01_01". Utils.rebusIndex flattens a pair as level * 8 + rebus (level 2, rebus 3 gives 19),
     * which relies on every row holding exactly eight entries. A longer or shorter row would make
     * flattened indices overlap with the next level's.
     */
    public static final int[][] LEVEL_IMAGES = {
            {R.drawable.rebus_01_01, R.drawable.rebus_01_02, R.drawable.rebus_01_03, R.drawable.rebus_01_04, R.drawable.rebus_01_05, R.drawable.rebus_01_06, R.drawable.rebus_01_07, R.drawable.rebus_01_08},
            {R.drawable.rebus_02_01, R.drawable.rebus_02_02, R.drawable.rebus_02_03, R.drawable.rebus_02_04, R.drawable.rebus_02_05, R.drawable.rebus_02_06, R.drawable.rebus_02_07, R.drawable.rebus_02_08},
            {R.drawable.rebus_03_01, R.drawable.rebus_03_02, R.drawable.rebus_03_03, R.drawable.rebus_03_04, R.drawable.rebus_03_05, R.drawable.rebus_03_06, R.drawable.rebus_03_07, R.drawable.rebus_03_08},
            {R.drawable.rebus_04_01, R.drawable.rebus_04_02, R.drawable.rebus_04_03, R.drawable.rebus_04_04, R.drawable.rebus_04_05, R.drawable.rebus_04_06, R.drawable.rebus_04_07, R.drawable.rebus_04_08},
            {R.drawable.rebus_05_01, R.drawable.rebus_05_02, R.drawable.rebus_05_03, R.drawable.rebus_05_04, R.drawable.rebus_05_05, R.drawable.rebus_05_06, R.drawable.rebus_05_07, R.drawable.rebus_05_08},
            {R.drawable.rebus_06_01, R.drawable.rebus_06_02, R.drawable.rebus_06_03, R.drawable.rebus_06_04, R.drawable.rebus_06_05, R.drawable.rebus_06_06, R.drawable.rebus_06_07, R.drawable.rebus_06_08},
            {R.drawable.rebus_07_01, R.drawable.rebus_07_02, R.drawable.rebus_07_03, R.drawable.rebus_07_04, R.drawable.rebus_07_05, R.drawable.rebus_07_06, R.drawable.rebus_07_07, R.drawable.rebus_07_08},
            {R.drawable.rebus_08_01, R.drawable.rebus_08_02, R.drawable.rebus_08_03, R.drawable.rebus_08_04, R.drawable.rebus_08_05, R.drawable.rebus_08_06, R.drawable.rebus_08_07, R.drawable.rebus_08_08},
            {R.drawable.rebus_09_01, R.drawable.rebus_09_02, R.drawable.rebus_09_03, R.drawable.rebus_09_04, R.drawable.rebus_09_05, R.drawable.rebus_09_06, R.drawable.rebus_09_07, R.drawable.rebus_09_08},
            {R.drawable.rebus_10_01, R.drawable.rebus_10_02, R.drawable.rebus_10_03, R.drawable.rebus_10_04, R.drawable.rebus_10_05, R.drawable.rebus_10_06, R.drawable.rebus_10_07, R.drawable.rebus_10_08},
            {R.drawable.rebus_11_01, R.drawable.rebus_11_02, R.drawable.rebus_11_03, R.drawable.rebus_11_04, R.drawable.rebus_11_05, R.drawable.rebus_11_06, R.drawable.rebus_11_07, R.drawable.rebus_11_08},
            {R.drawable.rebus_12_01, R.drawable.rebus_12_02, R.drawable.rebus_12_03, R.drawable.rebus_12_04, R.drawable.rebus_12_05, R.drawable.rebus_12_06, R.drawable.rebus_12_07, R.drawable.rebus_12_08},
            {R.drawable.rebus_13_01, R.drawable.rebus_13_02, R.drawable.rebus_13_03, R.drawable.rebus_13_04, R.drawable.rebus_13_05, R.drawable.rebus_13_06, R.drawable.rebus_13_07, R.drawable.rebus_13_08},
            {R.drawable.rebus_14_01, R.drawable.rebus_14_02, R.drawable.rebus_14_03, R.drawable.rebus_14_04, R.drawable.rebus_14_05, R.drawable.rebus_14_06, R.drawable.rebus_14_07, R.drawable.rebus_14_08},
            {R.drawable.rebus_15_01, R.drawable.rebus_15_02, R.drawable.rebus_15_03, R.drawable.rebus_15_04, R.drawable.rebus_15_05, R.drawable.rebus_15_06, R.drawable.rebus_15_07, R.drawable.rebus_15_08},
            {R.drawable.rebus_16_01, R.drawable.rebus_16_02, R.drawable.rebus_16_03, R.drawable.rebus_16_04, R.drawable.rebus_16_05, R.drawable.rebus_16_06, R.drawable.rebus_16_07, R.drawable.rebus_16_08},
            {R.drawable.rebus_17_01, R.drawable.rebus_17_02, R.drawable.rebus_17_03, R.drawable.rebus_17_04, R.drawable.rebus_17_05, R.drawable.rebus_17_06, R.drawable.rebus_17_07, R.drawable.rebus_17_08},
            {R.drawable.rebus_18_01, R.drawable.rebus_18_02, R.drawable.rebus_18_03, R.drawable.rebus_18_04, R.drawable.rebus_18_05, R.drawable.rebus_18_06, R.drawable.rebus_18_07, R.drawable.rebus_18_08},
            {R.drawable.rebus_19_01, R.drawable.rebus_19_02, R.drawable.rebus_19_03, R.drawable.rebus_19_04, R.drawable.rebus_19_05, R.drawable.rebus_19_06, R.drawable.rebus_19_07, R.drawable.rebus_19_08},
            {R.drawable.rebus_20_01, R.drawable.rebus_20_02, R.drawable.rebus_20_03, R.drawable.rebus_20_04, R.drawable.rebus_20_05, R.drawable.rebus_20_06, R.drawable.rebus_20_07, R.drawable.rebus_20_08},
            {R.drawable.rebus_21_01, R.drawable.rebus_21_02, R.drawable.rebus_21_03, R.drawable.rebus_21_04, R.drawable.rebus_21_05, R.drawable.rebus_21_06, R.drawable.rebus_21_07, R.drawable.rebus_21_08}
    };

    /**
     * Parallel to LEVEL_IMAGES: [level][rebus] here must be the companion picture of
     * LEVEL_IMAGES[level][rebus]. Adding or reordering a rebus therefore means editing this table,
     * GRAY_LEVEL_IMAGES and LEVEL_ANSWERS at the same position.
     */
    public static final int[][] SMALL_LEVEL_IMAGES = {
            {R.drawable.small_rebus_01_01, R.drawable.small_rebus_01_02, R.drawable.small_rebus_01_03, R.drawable.small_rebus_01_04, R.drawable.small_rebus_01_05, R.drawable.small_rebus_01_06, R.drawable.small_rebus_01_07, R.drawable.small_rebus_01_08},
            {R.drawable.small_rebus_02_01, R.drawable.small_rebus_02_02, R.drawable.small_rebus_02_03, R.drawable.small_rebus_02_04, R.drawable.small_rebus_02_05, R.drawable.small_rebus_02_06, R.drawable.small_rebus_02_07, R.drawable.small_rebus_02_08},
            {R.drawable.small_rebus_03_01, R.drawable.small_rebus_03_02, R.drawable.small_rebus_03_03, R.drawable.small_rebus_03_04, R.drawable.small_rebus_03_05, R.drawable.small_rebus_03_06, R.drawable.small_rebus_03_07, R.drawable.small_rebus_03_08},
            {R.drawable.small_rebus_04_01, R.drawable.small_rebus_04_02, R.drawable.small_rebus_04_03, R.drawable.small_rebus_04_04, R.drawable.small_rebus_04_05, R.drawable.small_rebus_04_06, R.drawable.small_rebus_04_07, R.drawable.small_rebus_04_08},
            {R.drawable.small_rebus_05_01, R.drawable.small_rebus_05_02, R.drawable.small_rebus_05_03, R.drawable.small_rebus_05_04, R.drawable.small_rebus_05_05, R.drawable.small_rebus_05_06, R.drawable.small_rebus_05_07, R.drawable.small_rebus_05_08},
            {R.drawable.small_rebus_06_01, R.drawable.small_rebus_06_02, R.drawable.small_rebus_06_03, R.drawable.small_rebus_06_04, R.drawable.small_rebus_06_05, R.drawable.small_rebus_06_06, R.drawable.small_rebus_06_07, R.drawable.small_rebus_06_08},
            {R.drawable.small_rebus_07_01, R.drawable.small_rebus_07_02, R.drawable.small_rebus_07_03, R.drawable.small_rebus_07_04, R.drawable.small_rebus_07_05, R.drawable.small_rebus_07_06, R.drawable.small_rebus_07_07, R.drawable.small_rebus_07_08},
            {R.drawable.small_rebus_08_01, R.drawable.small_rebus_08_02, R.drawable.small_rebus_08_03, R.drawable.small_rebus_08_04, R.drawable.small_rebus_08_05, R.drawable.small_rebus_08_06, R.drawable.small_rebus_08_07, R.drawable.small_rebus_08_08},
            {R.drawable.small_rebus_09_01, R.drawable.small_rebus_09_02, R.drawable.small_rebus_09_03, R.drawable.small_rebus_09_04, R.drawable.small_rebus_09_05, R.drawable.small_rebus_09_06, R.drawable.small_rebus_09_07, R.drawable.small_rebus_09_08},
            {R.drawable.small_rebus_10_01, R.drawable.small_rebus_10_02, R.drawable.small_rebus_10_03, R.drawable.small_rebus_10_04, R.drawable.small_rebus_10_05, R.drawable.small_rebus_10_06, R.drawable.small_rebus_10_07, R.drawable.small_rebus_10_08},
            {R.drawable.small_rebus_11_01, R.drawable.small_rebus_11_02, R.drawable.small_rebus_11_03, R.drawable.small_rebus_11_04, R.drawable.small_rebus_11_05, R.drawable.small_rebus_11_06, R.drawable.small_rebus_11_07, R.drawable.small_rebus_11_08},
            {R.drawable.small_rebus_12_01, R.drawable.small_rebus_12_02, R.drawable.small_rebus_12_03, R.drawable.small_rebus_12_04, R.drawable.small_rebus_12_05, R.drawable.small_rebus_12_06, R.drawable.small_rebus_12_07, R.drawable.small_rebus_12_08},
            {R.drawable.small_rebus_13_01, R.drawable.small_rebus_13_02, R.drawable.small_rebus_13_03, R.drawable.small_rebus_13_04, R.drawable.small_rebus_13_05, R.drawable.small_rebus_13_06, R.drawable.small_rebus_13_07, R.drawable.small_rebus_13_08},
            {R.drawable.small_rebus_14_01, R.drawable.small_rebus_14_02, R.drawable.small_rebus_14_03, R.drawable.small_rebus_14_04, R.drawable.small_rebus_14_05, R.drawable.small_rebus_14_06, R.drawable.small_rebus_14_07, R.drawable.small_rebus_14_08},
            {R.drawable.small_rebus_15_01, R.drawable.small_rebus_15_02, R.drawable.small_rebus_15_03, R.drawable.small_rebus_15_04, R.drawable.small_rebus_15_05, R.drawable.small_rebus_15_06, R.drawable.small_rebus_15_07, R.drawable.small_rebus_15_08},
            {R.drawable.small_rebus_16_01, R.drawable.small_rebus_16_02, R.drawable.small_rebus_16_03, R.drawable.small_rebus_16_04, R.drawable.small_rebus_16_05, R.drawable.small_rebus_16_06, R.drawable.small_rebus_16_07, R.drawable.small_rebus_16_08},
            {R.drawable.small_rebus_17_01, R.drawable.small_rebus_17_02, R.drawable.small_rebus_17_03, R.drawable.small_rebus_17_04, R.drawable.small_rebus_17_05, R.drawable.small_rebus_17_06, R.drawable.small_rebus_17_07, R.drawable.small_rebus_17_08},
            {R.drawable.small_rebus_18_01, R.drawable.small_rebus_18_02, R.drawable.small_rebus_18_03, R.drawable.small_rebus_18_04, R.drawable.small_rebus_18_05, R.drawable.small_rebus_18_06, R.drawable.small_rebus_18_07, R.drawable.small_rebus_18_08},
            {R.drawable.small_rebus_19_01, R.drawable.small_rebus_19_02, R.drawable.small_rebus_19_03, R.drawable.small_rebus_19_04, R.drawable.small_rebus_19_05, R.drawable.small_rebus_19_06, R.drawable.small_rebus_19_07, R.drawable.small_rebus_19_08},
            {R.drawable.small_rebus_20_01, R.drawable.small_rebus_20_02, R.drawable.small_rebus_20_03, R.drawable.small_rebus_20_04, R.drawable.small_rebus_20_05, R.drawable.small_rebus_20_06, R.drawable.small_rebus_20_07, R.drawable.small_rebus_20_08},
            {R.drawable.small_rebus_21_01, R.drawable.small_rebus_21_02, R.drawable.small_rebus_21_03, R.drawable.small_rebus_21_04, R.drawable.small_rebus_21_05, R.drawable.small_rebus_21_06, R.drawable.small_rebus_21_07, R.drawable.small_rebus_21_08}
    };

    /**
     * A third table parallel to LEVEL_IMAGES and SMALL_LEVEL_IMAGES with the same 21 by 8 layout.
     * Reading it with a level or rebus outside that range throws ArrayIndexOutOfBoundsException,
     * as do the other tables.
     */
    public static final int[][] GRAY_LEVEL_IMAGES = {
            {R.drawable.gray_rebus_01_01, R.drawable.gray_rebus_01_02, R.drawable.gray_rebus_01_03, R.drawable.gray_rebus_01_04, R.drawable.gray_rebus_01_05, R.drawable.gray_rebus_01_06, R.drawable.gray_rebus_01_07, R.drawable.gray_rebus_01_08},
            {R.drawable.gray_rebus_02_01, R.drawable.gray_rebus_02_02, R.drawable.gray_rebus_02_03, R.drawable.gray_rebus_02_04, R.drawable.gray_rebus_02_05, R.drawable.gray_rebus_02_06, R.drawable.gray_rebus_02_07, R.drawable.gray_rebus_02_08},
            {R.drawable.gray_rebus_03_01, R.drawable.gray_rebus_03_02, R.drawable.gray_rebus_03_03, R.drawable.gray_rebus_03_04, R.drawable.gray_rebus_03_05, R.drawable.gray_rebus_03_06, R.drawable.gray_rebus_03_07, R.drawable.gray_rebus_03_08},
            {R.drawable.gray_rebus_04_01, R.drawable.gray_rebus_04_02, R.drawable.gray_rebus_04_03, R.drawable.gray_rebus_04_04, R.drawable.gray_rebus_04_05, R.drawable.gray_rebus_04_06, R.drawable.gray_rebus_04_07, R.drawable.gray_rebus_04_08},
            {R.drawable.gray_rebus_05_01, R.drawable.gray_rebus_05_02, R.drawable.gray_rebus_05_03, R.drawable.gray_rebus_05_04, R.drawable.gray_rebus_05_05, R.drawable.gray_rebus_05_06, R.drawable.gray_rebus_05_07, R.drawable.gray_rebus_05_08},
            {R.drawable.gray_rebus_06_01, R.drawable.gray_rebus_06_02, R.drawable.gray_rebus_06_03, R.drawable.gray_rebus_06_04, R.drawable.gray_rebus_06_05, R.drawable.gray_rebus_06_06, R.drawable.gray_rebus_06_07, R.drawable.gray_rebus_06_08},
            {R.drawable.gray_rebus_07_01, R.drawable.gray_rebus_07_02, R.drawable.gray_rebus_07_03, R.drawable.gray_rebus_07_04, R.drawable.gray_rebus_07_05, R.drawable.gray_rebus_07_06, R.drawable.gray_rebus_07_07, R.drawable.gray_rebus_07_08},
            {R.drawable.gray_rebus_08_01, R.drawable.gray_rebus_08_02, R.drawable.gray_rebus_08_03, R.drawable.gray_rebus_08_04, R.drawable.gray_rebus_08_05, R.drawable.gray_rebus_08_06, R.drawable.gray_rebus_08_07, R.drawable.gray_rebus_08_08},
            {R.drawable.gray_rebus_09_01, R.drawable.gray_rebus_09_02, R.drawable.gray_rebus_09_03, R.drawable.gray_rebus_09_04, R.drawable.gray_rebus_09_05, R.drawable.gray_rebus_09_06, R.drawable.gray_rebus_09_07, R.drawable.gray_rebus_09_08},
            {R.drawable.gray_rebus_10_01, R.drawable.gray_rebus_10_02, R.drawable.gray_rebus_10_03, R.drawable.gray_rebus_10_04, R.drawable.gray_rebus_10_05, R.drawable.gray_rebus_10_06, R.drawable.gray_rebus_10_07, R.drawable.gray_rebus_10_08},
            {R.drawable.gray_rebus_11_01, R.drawable.gray_rebus_11_02, R.drawable.gray_rebus_11_03, R.drawable.gray_rebus_11_04, R.drawable.gray_rebus_11_05, R.drawable.gray_rebus_11_06, R.drawable.gray_rebus_11_07, R.drawable.gray_rebus_11_08},
            {R.drawable.gray_rebus_12_01, R.drawable.gray_rebus_12_02, R.drawable.gray_rebus_12_03, R.drawable.gray_rebus_12_04, R.drawable.gray_rebus_12_05, R.drawable.gray_rebus_12_06, R.drawable.gray_rebus_12_07, R.drawable.gray_rebus_12_08},
            {R.drawable.gray_rebus_13_01, R.drawable.gray_rebus_13_02, R.drawable.gray_rebus_13_03, R.drawable.gray_rebus_13_04, R.drawable.gray_rebus_13_05, R.drawable.gray_rebus_13_06, R.drawable.gray_rebus_13_07, R.drawable.gray_rebus_13_08},
            {R.drawable.gray_rebus_14_01, R.drawable.gray_rebus_14_02, R.drawable.gray_rebus_14_03, R.drawable.gray_rebus_14_04, R.drawable.gray_rebus_14_05, R.drawable.gray_rebus_14_06, R.drawable.gray_rebus_14_07, R.drawable.gray_rebus_14_08},
            {R.drawable.gray_rebus_15_01, R.drawable.gray_rebus_15_02, R.drawable.gray_rebus_15_03, R.drawable.gray_rebus_15_04, R.drawable.gray_rebus_15_05, R.drawable.gray_rebus_15_06, R.drawable.gray_rebus_15_07, R.drawable.gray_rebus_15_08},
            {R.drawable.gray_rebus_16_01, R.drawable.gray_rebus_16_02, R.drawable.gray_rebus_16_03, R.drawable.gray_rebus_16_04, R.drawable.gray_rebus_16_05, R.drawable.gray_rebus_16_06, R.drawable.gray_rebus_16_07, R.drawable.gray_rebus_16_08},
            {R.drawable.gray_rebus_17_01, R.drawable.gray_rebus_17_02, R.drawable.gray_rebus_17_03, R.drawable.gray_rebus_17_04, R.drawable.gray_rebus_17_05, R.drawable.gray_rebus_17_06, R.drawable.gray_rebus_17_07, R.drawable.gray_rebus_17_08},
            {R.drawable.gray_rebus_18_01, R.drawable.gray_rebus_18_02, R.drawable.gray_rebus_18_03, R.drawable.gray_rebus_18_04, R.drawable.gray_rebus_18_05, R.drawable.gray_rebus_18_06, R.drawable.gray_rebus_18_07, R.drawable.gray_rebus_18_08},
            {R.drawable.gray_rebus_19_01, R.drawable.gray_rebus_19_02, R.drawable.gray_rebus_19_03, R.drawable.gray_rebus_19_04, R.drawable.gray_rebus_19_05, R.drawable.gray_rebus_19_06, R.drawable.gray_rebus_19_07, R.drawable.gray_rebus_19_08},
            {R.drawable.gray_rebus_20_01, R.drawable.gray_rebus_20_02, R.drawable.gray_rebus_20_03, R.drawable.gray_rebus_20_04, R.drawable.gray_rebus_20_05, R.drawable.gray_rebus_20_06, R.drawable.gray_rebus_20_07, R.drawable.gray_rebus_20_08},
            {R.drawable.gray_rebus_21_01, R.drawable.gray_rebus_21_02, R.drawable.gray_rebus_21_03, R.drawable.gray_rebus_21_04, R.drawable.gray_rebus_21_05, R.drawable.gray_rebus_21_06, R.drawable.gray_rebus_21_07, R.drawable.gray_rebus_21_08}
    };

    // One locked picture per level; the last one is the review page.
    public static final int[] LEVEL_BLUR_IMAGES = {
            R.drawable.blur_level_01, R.drawable.blur_level_02, R.drawable.blur_level_03, R.drawable.blur_level_04, R.drawable.blur_level_05, R.drawable.blur_level_06,
            R.drawable.blur_level_07, R.drawable.blur_level_08, R.drawable.blur_level_09, R.drawable.blur_level_10, R.drawable.blur_level_11, R.drawable.blur_level_12,
            R.drawable.blur_level_13, R.drawable.blur_level_14, R.drawable.blur_level_15, R.drawable.blur_level_16, R.drawable.blur_level_17, R.drawable.blur_level_18,
            R.drawable.blur_level_19, R.drawable.blur_level_20, R.drawable.blur_level_21, R.drawable.blur_level_22
    };

    /**
     * TutorialPageAdapter.getCount returns this array's length, so the three entries give pager
     * positions 0, 1 and 2, and those positions are what TutorialFragment.getInstance receives.
     * Appending an image adds a tutorial page with no other change to the adapter.
     */
    public static final int[] TUTORIAL_IMAGES = {R.drawable.tutorial_1, R.drawable.tutorial_2, R.drawable.tutorial_3};

    // Keyboard keys in A-Z order.
    public static final int[] KEYS = {
            R.id.buttonKeyA, R.id.buttonKeyB, R.id.buttonKeyC, R.id.buttonKeyD, R.id.buttonKeyE, R.id.buttonKeyF, R.id.buttonKeyG, R.id.buttonKeyH, R.id.buttonKeyI,
            R.id.buttonKeyJ, R.id.buttonKeyK, R.id.buttonKeyL, R.id.buttonKeyM, R.id.buttonKeyN, R.id.buttonKeyO, R.id.buttonKeyP, R.id.buttonKeyQ, R.id.buttonKeyR,
            R.id.buttonKeyS, R.id.buttonKeyT, R.id.buttonKeyU, R.id.buttonKeyV, R.id.buttonKeyW, R.id.buttonKeyX, R.id.buttonKeyY, R.id.buttonKeyZ
    };

    /**
     * Utils.checkAnswer lowercases both this entry and the player's text before comparing, so the
     * case stored here does not matter, but the spelling must match exactly. Every entry is a
     * single run of the letters A to Z with no spaces or punctuation, which the 26-key keyboard in
     * KEYS can type. Row and column follow LEVEL_IMAGES, so LEVEL_ANSWERS[0][0] is the answer for
     * the picture at LEVEL_IMAGES[0][0].
     */
    public static final String[][] LEVEL_ANSWERS = {
            {"RAINBOW", "SUNFLOWER", "BUTTERFLY", "CUPCAKE", "FOOTBALL", "SNOWMAN", "STARFISH", "PANCAKE"},
            {"FIREMAN", "TOOTHBRUSH", "HANDBAG", "EARRING", "DOORBELL", "BEDROOM", "BOOKSHELF", "CATFISH"},
            {"AIRPLANE", "HOTDOG", "JELLYFISH", "KEYBOARD", "LADYBUG", "MOONLIGHT", "NEWSPAPER", "PEANUT"},
            {"POPCORN", "RAINCOAT", "SANDBOX", "SEAHORSE", "SHOELACE", "SKATEBOARD", "SNOWBALL", "SUNGLASSES"},
            {"TEAPOT", "THUNDERSTORM", "TOOTHPASTE", "WATERMELON", "WINDMILL", "BASKETBALL", "BLACKBOARD", "BLUEBERRY"},
            {"BOOKWORM", "CARPET", "COWBOY", "CUPBOARD", "DRAGONFLY", "EGGPLANT", "EYEBROW", "FIREWORKS"},
            {"FISHBOWL", "FLASHLIGHT", "FOOTPRINT", "GOLDFISH", "GRASSHOPPER", "HAIRCUT", "HEADPHONES", "HONEYMOON"},
            {"HORSESHOE", "ICEBERG", "LIGHTHOUSE", "MAILBOX", "MOTORCYCLE", "NECKLACE", "NOTEBOOK", "PINEAPPLE"},
            {"PLAYGROUND", "RAINDROP", "RATTLESNAKE", "ROCKSTAR", "SAILBOAT", "SCARECROW", "SEASHELL", "SIDEWALK"},
            {"SNOWFLAKE", "SPACESHIP", "STRAWBERRY", "SUNRISE", "SUNSET", "SWORDFISH", "TABLECLOTH", "TIMETABLE"},
            {"TOOLBOX", "TOPHAT", "TREEHOUSE", "WATERFALL", "WHEELCHAIR", "WOODPECKER", "BACKPACK", "BATHTUB"},
            {"BEEHIVE", "BIRTHDAY", "BLACKBIRD", "BOWTIE", "BULLDOG", "BUTTERCUP", "CANDLESTICK", "CHEESECAKE"},
            {"CLOCKWORK", "CORNFLAKES", "CROSSWORD", "DAYDREAM", "DOGHOUSE", "DOWNTOWN", "DRUMSTICK", "DUSTPAN"},
            {"EARPHONES", "EARTHQUAKE", "EYEBALL", "FARMHOUSE", "FINGERPRINT", "FIREFLY", "FIREPLACE", "FLOWERPOT"},
            {"FOOTSTEP", "FROSTBITE", "GRANDFATHER", "GREENHOUSE", "HAIRBRUSH", "HANDSHAKE", "HEADLIGHT", "HOMEWORK"},
            {"HOURGLASS", "JACKPOT", "KEYHOLE", "LIFEBOAT", "LIPSTICK", "NIGHTMARE", "PASSWORD", "PEPPERMINT"},
            {"PIGTAIL", "POSTMAN", "QUARTERBACK", "RAILROAD", "RAINFOREST", "ROOFTOP", "SANDCASTLE", "SAWDUST"},
            {"SEAWEED", "SHIPWRECK", "SKYSCRAPER", "SLINGSHOT", "SNAILMAIL", "SPOTLIGHT", "STAIRCASE", "STEAMBOAT"},
            {"SUNBURN", "SUITCASE", "SWEETHEART", "TEACUP", "THUMBNAIL", "TIGHTROPE", "TOOTHPICK", "TRAPDOOR"},
            {"TUGBOAT", "UPSTAIRS", "WALLPAPER", "WATCHDOG", "WEEKEND", "WHIRLPOOL", "WINDSHIELD", "WORKSHOP"},
            {"ARMCHAIR", "BAGPIPE", "BALLROOM", "BARNYARD", "BEANBAG", "BOOKMARK", "BRIEFCASE", "BUTTERMILK"}
    };

    /**
     * Each achievement array below holds four id strings, so a valid index runs from 0 to 3. The
     * strings are opaque and are used exactly as written.
     */
    public static final String[] ACH_SOLVE = {"CgkImdvMg4ITEAIQAg", "CgkImdvMg4ITEAIQAw", "CgkImdvMg4ITEAIQBA", "CgkImdvMg4ITEAIQBQ"};
    /**
     * Four entries, indexed 0 to 3 in the same way as ACH_SOLVE.
     */
    public static final String[] ACH_SOLVE_FIRST = {"CgkImdvMg4ITEAIQBg", "CgkImdvMg4ITEAIQBw", "CgkImdvMg4ITEAIQCA", "CgkImdvMg4ITEAIQCQ"};
    /**
     * Four entries, indexed 0 to 3; ACH_HINT after it keeps the hint order given in its own
     * comment.
     */
    public static final String[] ACH_TIME = {"CgkImdvMg4ITEAIQCg", "CgkImdvMg4ITEAIQCw", "CgkImdvMg4ITEAIQDA", "CgkImdvMg4ITEAIQDQ"};
    // Indexed like the hints: whole answer, keyboard, one letter, letter count.
    public static final String[] ACH_HINT = {"CgkImdvMg4ITEAIQDg", "CgkImdvMg4ITEAIQDw", "CgkImdvMg4ITEAIQEA", "CgkImdvMg4ITEAIQEQ"};
}
