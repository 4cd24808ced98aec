package com.dorlavo.beautifulcloud.view.more;

/**
 * 个人信息 as the settings page opens it (PageDataKey.DoPersonInfoActivity): the profile page
 * itself, under the key's own class name.
 */
public class DoPersonInfoActivity extends PeopleInfoActivity {
}
