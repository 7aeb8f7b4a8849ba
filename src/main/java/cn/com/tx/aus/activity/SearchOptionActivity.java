/*
 * Edits the search filter and stores it as JSON under the searchOption key, for the screen that
 * started this one for a result.
 */
package cn.com.tx.aus.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.ppjy.aus.R;
import cn.com.tx.aus.dao.domain.SearchDo;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.PropertiesUtil;
import cn.com.tx.aus.util.StringUtil;

/** Sex, province and city to search: OK stores the option and returns RESULT_OK, back changes nothing. */
public class SearchOptionActivity extends Activity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aus_search_option);
        ((TextView) findViewById(R.id.title_name)).setText("求爱筛选");
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ok) {
            SearchDo search = new SearchDo();
            // Female checked gives sex 2 and anything else gives 1, so a sex is always stored.
            search.setSex(((RadioButton) findViewById(R.id.female)).isChecked() ? (byte) 2 : (byte) 1);
            search.setLocate(number(R.id.province));
            search.setCity(number(R.id.city));
            PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.searchOption, JsonUtil.Object2Json(search));
            setResult(RESULT_OK);
        }
        // Both buttons close the screen. Only OK sets RESULT_OK, so going back leaves the caller's
        // result canceled.
        finish();
    }

    /**
     * Blank text gives null; otherwise the trimmed number is used, e.g. " 12 " gives 12. Text that
     * is not a number throws NumberFormatException.
     */
    private Integer number(int id) {
        String text = ((EditText) findViewById(id)).getText().toString();
        return StringUtil.isBlank(text) ? null : Integer.valueOf(text.trim());
    }
}
