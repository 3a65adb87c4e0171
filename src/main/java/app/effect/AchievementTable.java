/*
 * Holds the fixed tables of a mining game: five ore layouts, the achievement list, screen
 * positions for gems and items, and the cost and required level of each mine. Every table is built
 * once, during class initialization, and nothing is computed later. Coordinates go through scaleX
 * and scaleY as they are built. Titles and descriptions are read from Android string resources
 * through MyActivity.instance, so that must be ready before the class is first used. Callers use
 * one achievement index across titles, descriptions, points, targets and iconIds.
 */
package app.effect;

import app.gfx.SpriteRenderer;
import com.wt.wakuangads.MyActivity;
import com.wt.wakuangads.R;

/**
 * A holder of static tables only: no instance fields or instance methods are declared here, so it
 * is used through its static members. Its superclass supplies scaleX and scaleY. Those must be
 * static, because they are called from static field initializers with no object present.
 */
public class AchievementTable extends SpriteRenderer {

	/**
	 * Five ore layouts. Each row is {x, y, value}: x and y are run through scaleX and scaleY once
	 * at class load, and the third number is stored unscaled as a float. For example, the first
	 * row of layout 0 becomes {scaleX(493), scaleY(327), 11}, so a reader must cast element 2 back
	 * to an integer. Layouts 0 and 1 use third values 11, 12, 2, 5 and 6, while layouts 2 to 4 use
	 * 9, 3, 6, 12 and 0. The layouts have different row counts, so loop over each layout's own
	 * length rather than a shared count.
	 */
	static public final float[][][] oreLayouts = {
		{
			{scaleX(493),scaleY(327), 11},
			{scaleX(379),scaleY(235), 11},
			{scaleX(49),scaleY(377), 11},
			{scaleX(540),scaleY(272), 12},
			{scaleX(212),scaleY(378), 12},
			{scaleX(415),scaleY(407), 2},
			{scaleX(561),scaleY(354), 2},
			{scaleX(637),scaleY(309), 2},
			{scaleX(727),scaleY(216), 2},
			{scaleX(496),scaleY(144), 2},
			{scaleX(333),scaleY(154), 2},
			{scaleX(164),scaleY(222), 2},
			{scaleX(29),scaleY(299), 2},
			{scaleX(88),scaleY(160), 2},
			{scaleX(644),scaleY(381), 2},
			{scaleX(524),scaleY(371), 2},
			{scaleX(266),scaleY(242), 5},
			{scaleX(661),scaleY(277), 5},
			{scaleX(152),scaleY(406), 5},
			{scaleX(22),scaleY(203), 5},
			{scaleX(437),scaleY(360), 5},
			{scaleX(727),scaleY(337), 5},
			{scaleX(179),scaleY(172), 6},
			{scaleX(334),scaleY(390), 6},
			{scaleX(374),scaleY(284), 6},
			{scaleX(145),scaleY(302), 6},
		},
		{
			{scaleX(288),scaleY(386), 11},
			{scaleX(91),scaleY(255), 11},
			{scaleX(619),scaleY(270), 11},
			{scaleX(278),scaleY(264), 12},
			{scaleX(506),scaleY(345), 12},
			{scaleX(213),scaleY(395), 2},
			{scaleX(265),scaleY(163), 2},
			{scaleX(468),scaleY(227), 2},
			{scaleX(589),scaleY(134), 2},
			{scaleX(208),scaleY(257), 2},
			{scaleX(54),scaleY(328), 2},
			{scaleX(642),scaleY(360), 2},
			{scaleX(513),scaleY(385), 2},
			{scaleX(568),scaleY(194), 2},
			{scaleX(103),scaleY(160), 2},
			{scaleX(69),scaleY(404), 5},
			{scaleX(25),scaleY(194), 5},
			{scaleX(513),scaleY(152), 5},
			{scaleX(576),scaleY(360), 5},
			{scaleX(736),scaleY(183), 5},
			{scaleX(402),scaleY(210), 6},
			{scaleX(135),scaleY(353), 6},
			{scaleX(691),scaleY(366), 6},
			{scaleX(426),scaleY(345), 6},
		},
		{
			{scaleX(470),scaleY(323), 9},
			{scaleX(88),scaleY(361 ),9},
			{scaleX(673),scaleY(214), 9},
			{scaleX(677),scaleY(375), 3},
			{scaleX(585),scaleY(188), 3},
			{scaleX(463),scaleY(256), 3},
			{scaleX(374),scaleY(368), 3},
			{scaleX(310),scaleY(272), 3},
			{scaleX(252),scaleY(402), 6},
			{scaleX(0),scaleY(199), 3},
			{scaleX(369),scaleY(186), 3},
			{scaleX(707),scaleY(326), 3},
			{scaleX(529),scaleY(389),12},
			{scaleX(111),scaleY(280),12},
			{scaleX(38),scaleY(287), 0},
			{scaleX(222),scaleY(308), 0},
			{scaleX(303),scaleY(196), 0},
			{scaleX(412),scaleY(272), 0},
			{scaleX(483),scaleY(160), 0},
			{scaleX(625),scaleY(236), 0},
			{scaleX(481),scaleY(373), 0},
			{scaleX(182),scaleY(407), 0},

			{scaleX(323),scaleY(336), 0},
			{scaleX(23),scaleY(366), 0},
		},
		{
			{scaleX(185),scaleY(377), 9},
			{scaleX(268),scaleY(189), 9},
			{scaleX(599),scaleY(366), 9},
			{scaleX(569),scaleY(185), 9},
			{scaleX(17),scaleY(333), 3},
			{scaleX(175),scaleY(326), 3},
			{scaleX(323),scaleY(376), 3},
			{scaleX(277),scaleY(245), 3},
			{scaleX(496),scaleY(401), 3},
			{scaleX(73),scaleY(370), 6},
			{scaleX(0),scaleY(232), 6},
			{scaleX(598),scaleY(287), 6},
			{scaleX(468),scaleY(197), 6},
			{scaleX(706),scaleY(233), 6},
			{scaleX(716),scaleY(369), 6},
			{scaleX(57),scaleY(270), 12},
			{scaleX(321),scaleY(328), 12},
			{scaleX(448),scaleY(328), 12},
			{scaleX(67),scaleY(136), 0},
			{scaleX(217),scaleY(144), 0},
			{scaleX(134),scaleY(398), 0},
			{scaleX(224),scaleY(228), 0},
			{scaleX(420),scaleY(361), 0},
			{scaleX(562),scaleY(348), 0},
			{scaleX(402),scaleY(156), 0},
			{scaleX(713),scaleY(152), 0},
			{scaleX(739),scaleY(278), 0},
		},
		{
			{scaleX(101),scaleY(308), 9},
			{scaleX(413),scaleY(285), 9},
			{scaleX(665),scaleY(400), 9},
			{scaleX(639),scaleY(205), 9},
			{scaleX(271),scaleY(202), 9},
			{scaleX(51),scaleY(255), 3},
			{scaleX(230),scaleY(271), 3},
			{scaleX(573),scaleY(167), 3},
			{scaleX(675),scaleY(324), 3},
			{scaleX(544),scaleY(330), 3},
			{scaleX(448),scaleY(361), 3},
			{scaleX(388),scaleY(190), 3},
			{scaleX(646),scaleY(248), 6},
			{scaleX(330),scaleY(349), 6},
			{scaleX(486),scaleY(179), 6},
			{scaleX(561),scaleY(388), 6},
			{scaleX(117),scaleY(188), 6},
			{scaleX(69),scaleY(400), 6},
			{scaleX(184),scaleY(399), 12},
			{scaleX(48),scaleY(168),  0},
			{scaleX(220),scaleY(134),  0},
			{scaleX(351),scaleY(240),  0},
			{scaleX(323),scaleY(269), 0},
			{scaleX(24),scaleY(328), 0},
			{scaleX(365),scaleY(378), 0},
			{scaleX(514),scaleY(377), 0},
			{scaleX(595),scaleY(231), 0},
			{scaleX(544),scaleY(243), 0},
			{scaleX(629),scaleY(307), 0},
			{scaleX(756),scaleY(187), 0},
			{scaleX(733),scaleY(255), 0},
			{scaleX(198),scaleY(201), 0},
		}

	};
	/**
	 * Holds 79 entries, the same count as titles, and each value from 2 to 80 appears exactly
	 * once. The first nine entries step by 11 from 2 to 79 and then end with 80. The remaining
	 * rows fill the gaps in ascending runs, so index 9 holds 3 and index 18 holds 12. Keep the
	 * values unique and the length equal to titles when adding an achievement.
	 */
	static public final int[] iconIds = {
		2, 13, 24, 35, 46, 57, 68, 79,80,
		3,4,5,6,7,8,9,10,11,12,
		14, 15, 16, 17, 18, 19,20,21,22,23,
		25, 26, 27, 28, 29, 30,31,32,33,34,
		36, 37, 38, 39, 40, 41,42,43,44,45,
		47, 48, 49, 50, 51, 52, 53, 54, 55,56,
		58, 59, 60, 61, 62, 63, 64, 65, 66,67,
		69, 70, 71, 72, 73, 74, 75, 76,77,78
	};
	/**
	 * Resolved once, during class initialization, through MyActivity.instance. That field must
	 * already be set before anything first touches this class. If it is null, the
	 * NullPointerException makes class initialization fail, and the JVM will not retry it. The
	 * strings are fixed at load time, so a later change of locale is not picked up. Entries are
	 * parallel by index with descriptions, points and targets, which all hold 79
	 * entries. Add or remove an achievement in all four arrays at the same position.
	 */
	final static public String[] titles = {
		getResourceString(R.string.TYPE_升级),
		getResourceString(R.string.TYPE_五级),
		getResourceString(R.string.TYPE_十级),
		getResourceString(R.string.TYPE_十五级),
		getResourceString(R.string.TYPE_二十级),
		getResourceString(R.string.TYPE_二十五级),
		getResourceString(R.string.TYPE_三十级),
		getResourceString(R.string.TYPE_获得称号),
		getResourceString(R.string.TYPE_工人),
		getResourceString(R.string.TYPE_工头),
		getResourceString(R.string.TYPE_富商),
		getResourceString(R.string.TYPE_贵族),
		getResourceString(R.string.TYPE_皇家贵族),

		getResourceString(R.string.TYPE_薄利多销Ⅰ),
		getResourceString(R.string.TYPE_薄利多销Ⅱ),
		getResourceString(R.string.TYPE_薄利多销Ⅲ),

		getResourceString(R.string.TYPE_粗中有细Ⅰ),
		getResourceString(R.string.TYPE_粗中有细Ⅱ),
		getResourceString(R.string.TYPE_粗中有细Ⅲ),

		getResourceString(R.string.TYPE_稳中取胜Ⅰ),
		getResourceString(R.string.TYPE_稳中取胜Ⅱ),
		getResourceString(R.string.TYPE_稳中取胜Ⅲ),

		getResourceString(R.string.TYPE_风险投资Ⅰ),
		getResourceString(R.string.TYPE_风险投资Ⅱ),
		getResourceString(R.string.TYPE_风险投资Ⅲ),

		getResourceString(R.string.TYPE_以小搏大Ⅰ),
		getResourceString(R.string.TYPE_以小搏大Ⅱ),
		getResourceString(R.string.TYPE_以小搏大Ⅲ),

		getResourceString(R.string.TYPE_煤矿工人),
		getResourceString(R.string.TYPE_采煤达人),
		getResourceString(R.string.TYPE_铜矿工人),
		getResourceString(R.string.TYPE_采铜达人),
		getResourceString(R.string.TYPE_白银矿工),
		getResourceString(R.string.TYPE_白银圣斗士),
		getResourceString(R.string.TYPE_黄金矿工),
		getResourceString(R.string.TYPE_金碧辉煌),

		getResourceString(R.string.TYPE_海洋之心),
		getResourceString(R.string.TYPE_蓝宝石之谜),
		getResourceString(R.string.TYPE_红色刚玉),
		getResourceString(R.string.TYPE_宝石之王),
		getResourceString(R.string.TYPE_黄金宝玉),
		getResourceString(R.string.TYPE_黄色碧玺),
		getResourceString(R.string.TYPE_一颗翡翠),
		getResourceString(R.string.TYPE_宝石之母),
		getResourceString(R.string.TYPE_紫色萤石),

		getResourceString(R.string.TYPE_紫金山),
		getResourceString(R.string.TYPE_一颗永流传),
		getResourceString(R.string.TYPE_亿克拉),
		getResourceString(R.string.TYPE_古代秘密),
		getResourceString(R.string.TYPE_神秘矿山),

		getResourceString(R.string.TYPE_白羊座),
		getResourceString(R.string.TYPE_金牛座),
		getResourceString(R.string.TYPE_双子座),
		getResourceString(R.string.TYPE_巨蟹座),
		getResourceString(R.string.TYPE_狮子座),
		getResourceString(R.string.TYPE_处女座),
		getResourceString(R.string.TYPE_天平座),
		getResourceString(R.string.TYPE_蝎子座),
		getResourceString(R.string.TYPE_人马座),
		getResourceString(R.string.TYPE_山羊座),
		getResourceString(R.string.TYPE_水瓶座),
		getResourceString(R.string.TYPE_双鱼座),

		getResourceString(R.string.TYPE_功德圆满),

		getResourceString(R.string.TYPE_百元小资),
		getResourceString(R.string.TYPE_积少成多),
		getResourceString(R.string.TYPE_十万家产),
		getResourceString(R.string.TYPE_百元小钞),
		getResourceString(R.string.TYPE_花钱似水),
		getResourceString(R.string.TYPE_挥金如土),
		getResourceString(R.string.TYPE_差一点),
		getResourceString(R.string.TYPE_点背),
		getResourceString(R.string.TYPE_衰神上身),

		getResourceString(R.string.TYPE_幸运降临),
		getResourceString(R.string.TYPE_福星高照),
		getResourceString(R.string.TYPE_幸运女神),
		getResourceString(R.string.TYPE_财神爷),

		getResourceString(R.string.TYPE_游戏入门),
		getResourceString(R.string.TYPE_游戏进阶),
		getResourceString(R.string.TYPE_游戏达人)
	};
	/**
	 * Each entry loads the resource whose key is the matching title key with _info appended, so
	 * descriptions[i] belongs to titles[i]. The strings are fetched during the same class
	 * initialization as titles and share its dependence on MyActivity.instance. A resource missing
	 * for any one key stops the whole array from being built.
	 */
	final static public String[] descriptions = {
		getResourceString(R.string.TYPE_升级_info),
		getResourceString(R.string.TYPE_五级_info),
		getResourceString(R.string.TYPE_十级_info),
		getResourceString(R.string.TYPE_十五级_info),
		getResourceString(R.string.TYPE_二十级_info),
		getResourceString(R.string.TYPE_二十五级_info),
		getResourceString(R.string.TYPE_三十级_info),
		getResourceString(R.string.TYPE_获得称号_info),
		getResourceString(R.string.TYPE_工人_info),
		getResourceString(R.string.TYPE_工头_info),
		getResourceString(R.string.TYPE_富商_info),
		getResourceString(R.string.TYPE_贵族_info),
		getResourceString(R.string.TYPE_皇家贵族_info),

		getResourceString(R.string.TYPE_薄利多销Ⅰ_info),
		getResourceString(R.string.TYPE_薄利多销Ⅱ_info),
		getResourceString(R.string.TYPE_薄利多销Ⅲ_info),

		getResourceString(R.string.TYPE_粗中有细Ⅰ_info),
		getResourceString(R.string.TYPE_粗中有细Ⅱ_info),
		getResourceString(R.string.TYPE_粗中有细Ⅲ_info),

		getResourceString(R.string.TYPE_稳中取胜Ⅰ_info),
		getResourceString(R.string.TYPE_稳中取胜Ⅱ_info),
		getResourceString(R.string.TYPE_稳中取胜Ⅲ_info),

		getResourceString(R.string.TYPE_风险投资Ⅰ_info),
		getResourceString(R.string.TYPE_风险投资Ⅱ_info),
		getResourceString(R.string.TYPE_风险投资Ⅲ_info),

		getResourceString(R.string.TYPE_以小搏大Ⅰ_info),
		getResourceString(R.string.TYPE_以小搏大Ⅱ_info),
		getResourceString(R.string.TYPE_以小搏大Ⅲ_info),

		getResourceString(R.string.TYPE_煤矿工人_info),
		getResourceString(R.string.TYPE_采煤达人_info),
		getResourceString(R.string.TYPE_铜矿工人_info),
		getResourceString(R.string.TYPE_采铜达人_info),
		getResourceString(R.string.TYPE_白银矿工_info),
		getResourceString(R.string.TYPE_白银圣斗士_info),
		getResourceString(R.string.TYPE_黄金矿工_info),
		getResourceString(R.string.TYPE_金碧辉煌_info),

		getResourceString(R.string.TYPE_海洋之心_info),
		getResourceString(R.string.TYPE_蓝宝石之谜_info),
		getResourceString(R.string.TYPE_红色刚玉_info),
		getResourceString(R.string.TYPE_宝石之王_info),
		getResourceString(R.string.TYPE_黄金宝玉_info),
		getResourceString(R.string.TYPE_黄色碧玺_info),
		getResourceString(R.string.TYPE_一颗翡翠_info),
		getResourceString(R.string.TYPE_宝石之母_info),
		getResourceString(R.string.TYPE_紫色萤石_info),

		getResourceString(R.string.TYPE_紫金山_info),
		getResourceString(R.string.TYPE_一颗永流传_info),
		getResourceString(R.string.TYPE_亿克拉_info),
		getResourceString(R.string.TYPE_古代秘密_info),
		getResourceString(R.string.TYPE_神秘矿山_info),

		getResourceString(R.string.TYPE_白羊座_info),
		getResourceString(R.string.TYPE_金牛座_info),
		getResourceString(R.string.TYPE_双子座_info),
		getResourceString(R.string.TYPE_巨蟹座_info),
		getResourceString(R.string.TYPE_狮子座_info),
		getResourceString(R.string.TYPE_处女座_info),
		getResourceString(R.string.TYPE_天平座_info),
		getResourceString(R.string.TYPE_蝎子座_info),
		getResourceString(R.string.TYPE_人马座_info),
		getResourceString(R.string.TYPE_山羊座_info),
		getResourceString(R.string.TYPE_水瓶座_info),
		getResourceString(R.string.TYPE_双鱼座_info),

		getResourceString(R.string.TYPE_功德圆满_info),

		getResourceString(R.string.TYPE_百元小资_info),
		getResourceString(R.string.TYPE_积少成多_info),
		getResourceString(R.string.TYPE_十万家产_info),
		getResourceString(R.string.TYPE_百元小钞_info),
		getResourceString(R.string.TYPE_花钱似水_info),
		getResourceString(R.string.TYPE_挥金如土_info),
		getResourceString(R.string.TYPE_差一点_info),
		getResourceString(R.string.TYPE_点背_info),
		getResourceString(R.string.TYPE_衰神上身_info),

		getResourceString(R.string.TYPE_幸运降临_info),
		getResourceString(R.string.TYPE_福星高照_info),
		getResourceString(R.string.TYPE_幸运女神_info),
		getResourceString(R.string.TYPE_财神爷_info),

		getResourceString(R.string.TYPE_游戏入门_info),
		getResourceString(R.string.TYPE_游戏进阶_info),
		getResourceString(R.string.TYPE_游戏达人_info)
	};
	/**
	 * The points of each achievement, aligned with titles by index. The first 13 entries are
	 * singles. Indices 13 to 27 form five runs of 5, 10, 15. For example, index 13 is worth 5 and
	 * index 15 is worth 15.
	 */
	public static final int[] points = {
		5, 10, 10, 10, 10, 10, 20, 5, 10, 10, 10, 10, 20,
		5, 10, 15,
		5, 10, 15,
		5, 10, 15,
		5, 10, 15,
		5, 10, 15,
		5, 10,
		5, 10,
		5, 10,
		5, 10,
		5, 10,
		5, 10,
		5, 10,
		5, 10,
		5, 10,
		5, 10,
		5, 10,
		10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10,
		20,
		5, 10, 15,
		5, 10, 15,
		5, 10, 15,
		10, 5, 10, 15,
		5, 10, 15
	};
	/**
	 * The progress target of each achievement, aligned with points by index. A zero means that
	 * entry has no progress line. For example, index 14 pairs 10 points with a target of 100, and
	 * index 15 pairs 15 with 1000. The
	 * ten-value row covers indices 40 to 49, so keep its length when editing.
	 */
	public static final int[] targets = {
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		0, 100, 1000,
		0, 100, 1000,
		0, 100, 1000,
		0, 100, 1000,
		0, 100, 1000,
		100, 5000,
		90, 4000,
		80, 3000,
		70, 2000,
		60, 1200,
		50, 1000,
		40, 800, 30, 500, 20, 300, 10, 100, 0, 9,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		0,
		100, 10000, 100000, 100, 10000, 100000, 0, 0, 0,
		0, 0, 0, 0, 3600, 18000, 36000
	};

	/**
	 * Nine scaled positions. They are computed at class initialization like oreLayouts.
	 */
	static public final float[][] gemPositions = {
		{scaleX(99),scaleY(292)},
		{scaleX(56),scaleY(233)},
		{scaleX(118),scaleY(209)},
		{scaleX(169),scaleY(234)},
		{scaleX(185),scaleY(278)},
		{scaleX(56),scaleY(313)},
		{scaleX(56),scaleY(347)},
		{scaleX(151),scaleY(347)},
		{scaleX(111),scaleY(347)}
	};
	/**
	 * Twelve scaled points that, taken in order, run around a closed loop. They go from the left
	 * edge (90, 208), over the top at y = 127, down the right side to (291, 259), and back along
	 * the bottom to (91, 262), which sits next to the first point. This means stepping index by
	 * index, wrapping from 11 to 0, moves to a neighbouring spot each time. Unlike the other
	 * tables, this field is not final, so the whole array reference can be replaced at run time.
	 */
	public static float[][] itemPositions = {
			{ scaleX(90), scaleY(208) }, { scaleX(109), scaleY(163) }, { scaleX(148), scaleY(127) }, { scaleX(209), scaleY(127) }, { scaleX(254), scaleY(158) }, { scaleX(289), scaleY(204) }, { scaleX(291), scaleY(259) }, { scaleX(254), scaleY(304) }, { scaleX(202), scaleY(325) },{ scaleX(151), scaleY(325) },
		 { scaleX(106), scaleY(307) },  { scaleX(91), scaleY(262) }
		};

	/**
	 * The gold cost of each mine, 0 to 4. Same length as mineRequiredLevels, so an index valid in
	 * one is valid in the other.
	 */
	final static public int[] mineCosts= {0,1000,5000,20000,50000};
	/**
	 * The level each mine needs, one per entry of mineCosts.
	 */
	final static public int[] mineRequiredLevels = {0,5,10,15,30};

	/**
	 * Called only from the initializers of titles and descriptions, so it runs during class
	 * initialization, after oreLayouts and iconIds are built but before points, targets and the
	 * position tables. All static fields share that single initializer. A failure here therefore
	 * leaves every table of the class unreachable, including ones that need no resources, such as
	 * mineCosts.
	 */
	private static String getResourceString(int id) {
		// Android's Resources.getString throws Resources.NotFoundException for an id with no
		// string. It returns the text for the configuration active when the call runs, which is
		// why the arrays keep whatever language was in effect at class load.
		return MyActivity.instance.getResources().getString(id);
	}

}
