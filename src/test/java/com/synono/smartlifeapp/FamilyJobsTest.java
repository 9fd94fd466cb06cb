/*
 * Exercises the baby manager and the add and edit form, checking the list on screen, the add
 * button's visibility and the back end's family record. add() taps the manager's add button, opens
 * the started AddChildActivity and fills in the name, sex and birthday text directly. It then
 * saves, waits for the success toast and resumes the manager so that the manager reloads its list.
 * family() reads the account's family from the server and drops the first entry, so its size is
 * the number of babies. toast() waits for one toast and then resets the record, so each later wait
 * sees only a newer toast.
 */
package com.synono.smartlifeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.project.mmhretail.chat.utils.SharedPreferencesUtils;
import com.synono.smartlifeapp.login.model.UserBean;
import com.synono.smartlifeapp.myself.babysmanage.AddChildActivity;
import com.synono.smartlifeapp.myself.babysmanage.BabysManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 16: the babies of the account, listed, added, edited and deleted, at most two. */
@RunWith(RobolectricTestRunner.class)
public class FamilyJobsTest extends AppJobsTestBase {

    /** The account's babies on the back end (its family less the mother). */
    private JsonArray family() throws Exception {
        // The server's familyList for the logged-in account, with the mother expected first.
        JsonArray family = post("http://api.example/appService/getSelfInfo", "accountId", user.get("accountId").getAsString())
                .getAsJsonObject("data").getAsJsonArray("familyList");
        // Removing index 0 leaves only the babies, so a size of 1 means one baby.
        family.remove(0);
        return family;
    }

    private static void toast(String text) {
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** Adds a baby from the manager's 添加, as the user fills the form (the pickers set the sex and date). */
    private void add(ActivityController<BabysManagerActivity> manager, String name, String sex, String birth) {
        // head_service is the manager's add button; on the form the same id saves.
        manager.get().findViewById(R.id.head_service).performClick();
        // The form is opened from the intent the manager started, carrying whatever extras the
        // manager put in it.
        AddChildActivity child = open(AddChildActivity.class, next(manager.get(), AddChildActivity.class));
        ((EditText) child.findViewById(R.id.edit_name)).setText(name);
        ((TextView) child.findViewById(R.id.user_sex)).setText(sex);
        ((TextView) child.findViewById(R.id.chose_date)).setText(birth);
        child.findViewById(R.id.head_service).performClick();
        toast("添加成功");
        // A successful save closes the form.
        assertTrue(child.isFinishing());
        // A second passes, then the manager is paused and resumed, as when the form above it
        // closes, so it reloads its list.
        idle(1000);
        resume(manager);
    }

    @Test
    public void babiesAreAddedUpToTwoEditedAndDeleted() throws Exception {
        // Controlled so that add() can resume it after each form.
        ActivityController<BabysManagerActivity> manager = control(BabysManagerActivity.class, new Intent());
        RecyclerView list = manager.get().findViewById(R.id.recyclerview);
        View addButton = manager.get().findViewById(R.id.head_service);

        add(manager, "小米", "男", "2026-01-15");
        waitFor("the first baby", () -> list.getAdapter().getItemCount() == 1);
        // With one baby the add button stays shown.
        assertEquals(View.VISIBLE, addButton.getVisibility());
        add(manager, "小麦", "女", "2025-06-01");
        waitFor("the second baby", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("two babies: no more can be added", View.GONE, addButton.getVisibility());
        assertEquals("小米", text(rowAt(list, 0), R.id.item_name));
        // Babies are kept in the order they were added; the first pick of sex is stored as "1" and
        // the second as "2".
        assertEquals("1", family().get(0).getAsJsonObject().get("sex").getAsString());
        assertEquals("2", family().get(1).getAsJsonObject().get("sex").getAsString());
        // The family is kept for the device screens and the health records.
        assertTrue(((String) SharedPreferencesUtils.getParam("familyJson", "")).contains("小麦"));

        // Editing the first row opens the same form with that baby filled in.
        rowAt(list, 0).findViewById(R.id.item_update).performClick();
        Intent edit = next(manager.get(), AddChildActivity.class);
        AddChildActivity child = open(AddChildActivity.class, edit);
        EditText name = child.findViewById(R.id.edit_name);
        assertEquals("小米", name.getText().toString());
        assertEquals("男", ((TextView) child.findViewById(R.id.user_sex)).getText().toString());
        name.setText("小米粒");
        child.findViewById(R.id.head_service).performClick();
        toast("修改成功");
        // Only the name was changed, so the birthday sent with the first add is kept.
        assertEquals("小米粒", family().get(0).getAsJsonObject().get("roleName").getAsString());
        assertEquals("2026-01-15", family().get(0).getAsJsonObject().get("birthday").getAsString());
        idle(1000);
        resume(manager);
        // The manager reloads on resume, and the row shows the new name once it has.
        waitFor("the new name", () -> "小米粒".equals(text(rowAt(list, 0), R.id.item_name)));

        // Deleting the second row needs no form; it is followed by the toast, a single row, the
        // add button shown again and one baby left on the server.
        rowAt(list, 1).findViewById(R.id.item_delete).performClick();
        toast("删除成功");
        waitFor("one baby left", () -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, addButton.getVisibility());
        assertEquals(1, family().size());
    }

    @Test
    public void aBabyNeedsNameSexAndBirthdayAndAnUnchangedEditSendsNothing() throws Exception {
        AddChildActivity child = open(AddChildActivity.class, new Intent());
        View save = child.findViewById(R.id.head_service);
        save.performClick();
        toast("宝宝昵称不能为空");
        ((EditText) child.findViewById(R.id.edit_name)).setText("小米");
        // A second passes between saves, as it does before every tap on this form.
        idle(1000);
        save.performClick();
        toast("宝宝性别不能为空");
        ((TextView) child.findViewById(R.id.user_sex)).setText("男");
        idle(1000);
        save.performClick();
        toast("宝宝生日不能为空");
        // None of the refused saves reached the server.
        assertEquals(0, family().size());

        // The baby is made directly on the server with an age of 3, which the check at the end
        // relies on.
        post("http://api.example/appService/addBaby", "accountId", user.get("accountId").getAsString(),
                "babyName", "小米", "sex", "2", "birth", "2026-02-01", "age", "3");
        // Gson turns the server's entry into the bean that the form takes as its "bean" extra, as
        // it would if opened from the list.
        UserBean.FamilyListBean baby = new com.google.gson.Gson().fromJson(family().get(0), UserBean.FamilyListBean.class);
        AddChildActivity edit = open(AddChildActivity.class, new Intent().putExtra("bean", baby));
        // The stored sex "2" is shown as 女.
        assertEquals("女", ((TextView) edit.findViewById(R.id.user_sex)).getText().toString());
        idle(1000);
        edit.findViewById(R.id.head_service).performClick();
        // Saving a form that was not touched still shows a toast and closes the form.
        toast("保存成功");
        assertTrue(edit.isFinishing());
        // Nothing was sent: a save would have put the age worked out from the birthday.
        assertEquals("3", family().get(0).getAsJsonObject().get("age").getAsString());
    }
}
