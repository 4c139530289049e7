/*
 * Robolectric tests of the login and register screens against the forum server. Each missing or
 * wrong field must raise its own toast in order, and a wrong password or a taken name must leave
 * no user stored. A successful login stores the user and finishes with result 100. A successful
 * registration stores a user whose profile shows the new name.
 */
package com.app.linhaiproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.app.linhaiproject.constants.Requests;
import com.app.linhaiproject.dao.LHUserDao;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 10 and 11: the login and register screens. */
public class AccountTest extends AppTestCase {

	@Test
	public void loginRefusesEmptyFieldsAndWrongPasswordThenLogsIn() {
		// Registering logs lily in, so the user is deleted so that the login screen starts logged
		// out.
		String uid = loginAs("lily").getUid();
		LHUserDao.deleteUser();
		LHLoginActivity login = Robolectric.buildActivity(LHLoginActivity.class).setup().get();

		click(login, R.id.loginBtn);
		waitForToast("用户名不能为空");
		type(login, R.id.accountEdit, "lily");
		click(login, R.id.loginBtn);
		waitForToast("密码不能为空");
		type(login, R.id.passwordEdit, "wrong");
		click(login, R.id.loginBtn);
		waitForToast("密码错误，请重新输入");
		assertNull(LHUserDao.getNowUser());

		type(login, R.id.passwordEdit, "secret1");
		click(login, R.id.loginBtn);
		waitFor(login::isFinishing);
		assertEquals(uid, LHUserDao.getNowUser().getUid());
		assertEquals(100, shadowOf(login).getResultCode());
	}

	@Test
	public void registerChecksEachFieldAndTakenNameThenLogsIn() {
		LHRegisterActivity register = Robolectric.buildActivity(LHRegisterActivity.class).setup().get();
		String[][] steps = { { "", "用户名不能为空" }, { "admin", "密码不能为空" }, { "secret1", "请确认密码" },
				{ "secret2", "邮箱不能为空" }, { "admin@mail.example", "两次密码不同" }, { "secret1", "用户名 admin 已被注册" } };
		// Step i first types steps[i][0] into fields[i - 1], so step 1 types admin into the
		// account field. The last step corrects the confirmation to secret1 to reach the
		// taken-name check.
		int[] fields = { R.id.account, R.id.password, R.id.ensurepassword, R.id.email, R.id.ensurepassword };
		for (int i = 0; i < steps.length; i++) {
			if (i > 0)
				type(register, fields[i - 1], steps[i][0]);
			click(register, R.id.registerBtn);
			waitForToast(steps[i][1]);
		}
		assertNull(LHUserDao.getNowUser());

		type(register, R.id.account, "newcomer");
		click(register, R.id.registerBtn);
		waitFor(register::isFinishing);
		String uid = LHUserDao.getNowUser().getUid();
		assertEquals("newcomer", Requests.lh_profile.executeGet("uid", uid).jsonDate.optString("username"));
	}
}
