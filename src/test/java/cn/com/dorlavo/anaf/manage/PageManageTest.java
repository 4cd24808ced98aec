/*
 * Robolectric tests of moving between screens with PageManage around the address form, with each
 * page's data held in DataManage by PageDataKey. Each test clears the static page stacks and
 * starts a fresh AddAddressActivity, then drives real activities by clicking views and list rows.
 * The tests check which pages finish, which intents start, and which page data is gone afterwards.
 */
package cn.com.dorlavo.anaf.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.com.dorlavo.anaf.view.BasePage;

import com.dorlavo.beautifulcloud.AppTestBase;
import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.view.shop.address.AddAddressActivity;
import com.dorlavo.beautifulcloud.view.shop.address.ProvinceActivity;

/** Moving between screens with PageManage, page data in DataManage; the address form's region picker. */
public class PageManageTest extends AppTestBase {

	/**
	 * The form sits at the bottom of each test's page stack; its controller lets the test pause
	 * and resume it.
	 */
	private ActivityController<AddAddressActivity> form;

	@Before
	public void openForm() {
		// the page stacks are static: start from none
		PageManage.clearAll();
		form = Robolectric.buildActivity(AddAddressActivity.class).setup();
	}

	/**
	 * Builds each row from the adapter and compares its item_name text, then clicks the matching
	 * row as a user would; a name that is not listed fails the test.
	 */
	private static void pick(Activity page, String name) {
		ListView list = (ListView) page.findViewById(R.id.list_city);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.item_name)).getText().toString())) {
				// No row view is passed; position and id are both the row index.
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	@Test
	public void regionPickerReturnsToTheFormWithTheChosenRegion() {
		form.get().findViewById(R.id.layout_region).performClick();
		// Paused as if the picker now covered it, so the later resume runs the form's refresh
		// path.
		form.pause();
		Activity province = startNext(form.get());
		pick(province, "广东省");
		Activity city = startNext(province);
		pick(city, "深圳市");
		Activity area = startNext(city);
		pick(area, "南山区");

		// goBack2PageDataKey(addAddress): the pages above the form close, their data goes
		assertTrue(area.isFinishing() && city.isFinishing() && province.isFinishing());
		assertFalse(form.get().isFinishing());
		// Finishing the pickers opens nothing new on top of the form.
		assertNull(shadowOf(area).getNextStartedActivity());
		assertFalse(DataManage.LookupPageData(PageDataKey.city).containsKey("province"));
		// On resume the form shows the three picked names joined by spaces.
		form.resume();
		assertEquals("广东省 深圳市 南山区", ((TextView) form.get().findViewById(R.id.tv_address_region)).getText().toString());
	}

	@Test
	public void toPageFinishesThePageAndGoBackStartsItAgain() {
		// Data put under provinceList here must be gone once that page leaves the stack.
		DataManage.LookupPageData(PageDataKey.provinceList).putInt("addressEditType", 1);
		PageManage.toPage(PageDataKey.provinceList);
		assertTrue(form.get().isFinishing());
		Intent in = shadowOf(form.get()).peekNextStartedActivity();
		assertEquals(ProvinceActivity.class.getName(), in.getComponent().getClassName());
		// The flags must be exactly CLEAR_TOP, with no other bits set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, in.getFlags());

		Activity province = startNext(form.get());
		// Back on the province page finishes it, drops its data and starts the page below it
		// again, marked as created by back.
		province.findViewById(R.id.btn_back).performClick();
		assertTrue(province.isFinishing());
		assertFalse(DataManage.LookupPageData(PageDataKey.provinceList).containsKey("addressEditType"));
		Activity back = startNext(province);
		assertTrue(back instanceof AddAddressActivity);
		assertTrue(((BasePage) back).isCreateByBack());
	}

	@Test
	public void popTobPageAndKeysNotFound() {
		DataManage.LookupPageData(PageDataKey.provinceList).putInt("addressEditType", 1);
		// Unlike toPage, the form stays alive under the province page.
		PageManage.toPageUnfinishSelf(PageDataKey.provinceList);
		Activity province = startNext(form.get());
		pick(province, "浙江省");
		Activity city = startNext(province);

		// popTobPage drops the page below: a later goBack skips it
		PageManage.popTobPage();
		assertTrue(province.isFinishing());
		assertFalse(DataManage.LookupPageData(PageDataKey.provinceList).containsKey("addressEditType"));
		assertFalse(city.isFinishing());

		// a key not on the stack changes nothing
		PageManage.goBack2PageDataKey(PageDataKey.areaList);
		assertFalse(city.isFinishing());
		// a page that does not exist is not opened
		PageManage.toPage("com.dorlavo.beautifulcloud.view.NoSuchActivity");
		// The toast names the unregistered class.
		assertEquals("com.dorlavo.beautifulcloud.view.NoSuchActivity页面还未注册，不能跳转！", ShadowToast.getTextOfLatestToast());
		assertFalse(city.isFinishing());
		assertNull(shadowOf(city).getNextStartedActivity());

		// With the province page popped, going back from the city page lands on the form.
		PageManage.goBack();
		assertTrue(city.isFinishing());
		assertFalse(form.get().isFinishing());
		assertNull(shadowOf(city).getNextStartedActivity());
	}
}
