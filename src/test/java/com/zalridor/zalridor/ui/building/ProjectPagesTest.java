/*
 * Robolectric tests open each sub-page of a project detail screen from its entry and compare the
 * page's whole visible text. They also check that a project lacking contact, commission and fee
 * data still opens with placeholders, that the region picker returns the chosen city, and that two
 * screens started without extras stay open. The helper open taps an entry, follows the started
 * activity and waits for a given text view to fill. The helper screen flattens a window's texts
 * into one line, so a page is checked with a single comparison.
 */
package com.zalridor.zalridor.ui.building;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalridor.zalridor.R;
import com.zalridor.zalridor.Ui;
import com.zalridor.zalridor.ui.building.mainapartment.MainApartmentDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProjectPagesTest {

	/**
	 * Each visible text ends with a newline, which becomes '|': a title 房态 followed by 一室一厅 reads
	 * "房态|一室一厅|".
	 */
	static String screen(Activity activity) {
		return Ui.visibleTexts(activity.getWindow().getDecorView()).replace('\n', '|');
	}

	/** Taps the entry and waits until the screen it opens has its answer. */
	static <T extends Activity> T open(Activity from, int entry, Class<T> cls, int filled) {
		Ui.tap(from, entry);
		T opened = Ui.follow(from, cls);
		Ui.waitFor(() -> Ui.text(opened, filled).length() > 0);
		return opened;
	}

	/**
	 * True only for a bitmap drawable of that exact width, so a placeholder of another kind or
	 * size does not pass.
	 */
	static boolean served(Drawable image) {
		return image instanceof BitmapDrawable && ((BitmapDrawable) image).getBitmap().getWidth() == 160;
	}

	@Test
	public void eachPageOfAProjectOpensFromItsEntryWithItsContent() {
		Ui.login(Ui.AGENT_TEL, Ui.AGENT_PWD);
		// The page is started with the extras a list row would pass; the collected flag is set
		// here.
		Intent row = new Intent(RuntimeEnvironment.getApplication(), BuildingdetailsActivity.class)
				.putExtra("buildingItemId", "1").putExtra("buildingItemIsFree", "0").putExtra("buildingItemCollected", true);
		BuildingdetailsActivity page = Ui.start(BuildingdetailsActivity.class, row);

		assertEquals("项目详情|项目背景|纽约中城公寓由Hudson Crest Development开发，位于美国纽约，共320套期房公寓。|项目介绍|"
				+ "曼哈顿中城核心地段的高层精装公寓，俯瞰中央公园。|项目优势|近地铁、精装修、永久产权|服务中心|"
				+ "上海市上海市静安区南京西路1266号北京市北京市朝阳区建国路88号|全国服务中心可预约看房与咨询，周一至周日9:00-18:00|"
				+ "周边配套|地铁:|距最近地铁站约500米|会所:|健身房、泳池等配套齐全|超市:|周边1公里内有大型超市|医院:|"
				+ "车程15分钟内有综合医院|交通|步行5分钟至地铁站，距肯尼迪机场约40分钟车程。|投资市场|美国纽约房产年租金回报约3%-5%，总价420万起。|",
				screen(open(page, R.id.detail, ProjectOutlineActivity.class, R.id.projectoutline_background)));
		assertEquals("购房费用|首付：|总价的30%-50%|税费：|4.2万-24万,各州税率不同|贷款费用：|0.5~1万人民币|律师费：|1~2万人民币|"
				+ "其他费用：|房产税每年约为房价的1%-2%，另有物业管理费|",
				screen(open(page, R.id.buyfee, PurchaseCostActivity.class, R.id.purchasecost_downpay)));
		Ui.tap(page, R.id.dymatic);
		RealStateActivity units = Ui.follow(page, RealStateActivity.class);
		// The unit list is filled asynchronously, so the test waits for its three rows.
		Ui.waitFor(() -> ((ListView) units.findViewById(R.id.realstate_lv)).getChildCount() == 3);
		assertEquals("房态|一室一厅|48㎡-62㎡|剩余12套|两室两厅|85㎡-110㎡|已售罄|三室两厅|130㎡-165㎡|剩余5套|", screen(units));
		CooperationRuleActivity rule = open(page, R.id.coroperate, CooperationRuleActivity.class, R.id.cooperationrule_yj);
		assertEquals("2%", Ui.text(rule, R.id.cooperationrule_yj));
		// The cooperation period must begin with a yyyy-MM-dd date and end with the subscription
		// deadline text shown on the same page.
		assertTrue(Ui.text(rule, R.id.cooperationrule_hzsj).matches("\\d{4}-\\d\\d-\\d\\d至" + Ui.text(rule, R.id.cooperationrule_rgjz)));
		assertTrue(screen(rule).endsWith("|特惠活动：|认购即享首年物业费减免|拿佣方式：|按比例|结账条件：|客户签约并支付首付款后确认成交|"
				+ "结佣时间：|成交确认后30个工作日内结佣|"));

		MainApartmentActivity plans = open(page, R.id.shape, MainApartmentActivity.class, R.id.mainapartment_tvvvv);
		GridView grid = (GridView) plans.findViewById(R.id.mainapartment_gv);
		// Waits for three plan cells and for the main plan image to be fetched.
		Ui.waitFor(() -> grid.getChildCount() == 3 && served(((ImageView) plans.findViewById(R.id.mainapartment_mainiv)).getDrawable()));
		assertEquals("主力户型|曼哈顿中城核心地段的高层精装公寓，俯瞰中央公园。|一室一厅 48-62㎡|两室两厅 85-110㎡|三室两厅 130-165㎡|", screen(plans));
		MainApartmentPhotoShopActivity plan = open(plans, R.id.mainapartment_mainiv, MainApartmentPhotoShopActivity.class, R.id.mainaphotoshop_tv);
		// The main plan image opens the viewer at picture 1 of 4.
		assertEquals("1/4|曼哈顿中城核心地段的高层精装公寓，俯瞰中央公园。|", screen(plan));
		// The second grid cell opens the viewer at picture 3 of 4, with that plan's caption.
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		MainApartmentPhotoShopActivity plan2 = Ui.follow(plans, MainApartmentPhotoShopActivity.class);
		Ui.waitFor(() -> Ui.text(plan2, R.id.mainaphotoshop_tv).length() > 0);
		assertEquals("3/4|两室两厅 85-110㎡|", screen(plan2));

		PhotoShopActivity album = open(page, R.id.buildingdetails_photoll, PhotoShopActivity.class, R.id.photoshop_tv);
		assertEquals("1/4", Ui.text(album, R.id.photoshop_tv));
		ViewPager pager = (ViewPager) album.findViewById(R.id.view_pager);
		Ui.waitFor(() -> served(((ImageView) pager.getChildAt(0)).getDrawable()));
		// Moving the pager to the second page updates the counter to 2/4.
		pager.setCurrentItem(1);
		assertEquals("2/4", Ui.text(album, R.id.photoshop_tv));
	}

	@Test
	public void aProjectWithoutContactCommissionOrFeesStillShowsItsPages() {
		Ui.login(Ui.AGENT_TEL, Ui.AGENT_PWD);
		Intent row = new Intent(RuntimeEnvironment.getApplication(), BuildingdetailsActivity.class)
				.putExtra("buildingItemId", "16").putExtra("buildingItemIsFree", "0");
		BuildingdetailsActivity page = Ui.start(BuildingdetailsActivity.class, row);
		// There is no text to wait for here, so the wait ends when the loading dialog closes.
		Ui.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("旧金山米申湾公寓(Mission Bay)", Ui.text(page, R.id.buildingdetails_name));
		assertEquals("负责人：", Ui.text(page, R.id.buildingdetails_bd));
		Ui.tap(page, R.id.buyfee);
		PurchaseCostActivity fee = Ui.follow(page, PurchaseCostActivity.class);
		Ui.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Empty fees show nothing after their labels; only the lawyer fee shows 无数据.
		assertEquals("购房费用|首付：|税费：|贷款费用：|律师费：|无数据|其他费用：|", screen(fee));
		// The wait is on another field, since the commission field holds the placeholder 无数据.
		CooperationRuleActivity rule = open(page, R.id.coroperate, CooperationRuleActivity.class, R.id.cooperationrule_jyfs);
		assertEquals("无数据", Ui.text(rule, R.id.cooperationrule_yj));
	}

	@Test
	public void theRegionPickerReturnsTheChosenCity() {
		// The picker opens with the first region selected and its three cities listed.
		AreaActivity area = Ui.start(AreaActivity.class);
		ListView regions = (ListView) area.findViewById(R.id.area_country_listView);
		ListView cities = (ListView) area.findViewById(R.id.area_city_ListView);
		Ui.waitFor(() -> cities.getChildCount() == 3);
		assertEquals("地区选择|华东|华北|华南|上海|杭州|南京|", screen(area));
		regions.performItemClick(regions.getChildAt(1), 1, 1);
		Ui.waitFor(() -> cities.getChildCount() == 2);
		assertEquals("北京\n天津\n", Ui.visibleTexts(cities));
		// Tapping the second city finishes the picker with RESULT_OK and that city's id and name
		// as extras.
		cities.performItemClick(cities.getChildAt(1), 1, 0);
		assertTrue(area.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(area).getResultCode());
		assertEquals("81", shadowOf(area).getResultIntent().getStringExtra(AreaActivity.AREA_CITY_ID));
		assertEquals("天津", shadowOf(area).getResultIntent().getStringExtra(AreaActivity.AREA_CITY_NAME));
	}

	@Test
	public void screensThatNothingStartsOpenWhenStartedDirectly() {
		CountryActivity country = Ui.start(CountryActivity.class);
		Ui.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("地区选择", Ui.text(country, R.id.title_allpage_tv));
		assertFalse(country.isFinishing());
		MainApartmentDetailActivity album = Ui.start(MainApartmentDetailActivity.class);
		assertEquals("相册", Ui.text(album, R.id.mainapartmentdetail_title_tv));
		assertFalse(album.isFinishing());
	}
}
