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

/** Chooses sex, province and city; OK stores the option and returns RESULT_OK, back changes nothing. */
public class SearchOptionActivity extends Activity implements View.OnClickListener {
    RadioButton male;
    RadioButton female;
    EditText province;
    EditText city;
    PropertiesUtil prop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aus_search_option);
        ((TextView) findViewById(R.id.title_name)).setText("求爱筛选");
        male = (RadioButton) findViewById(R.id.male);
        female = (RadioButton) findViewById(R.id.female);
        province = (EditText) findViewById(R.id.province);
        city = (EditText) findViewById(R.id.city);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);
        prop = PropertiesUtil.getInstance();
        SearchDo search = JsonUtil.Json2T(prop.getString(PropertiesUtil.SpKey.searchOption, null), SearchDo.class);
        if (search != null) {
            (search.getSex() != null && search.getSex() == 2 ? female : male).setChecked(true);
            province.setText(search.getLocate() == null ? "" : search.getLocate().toString());
            city.setText(search.getCity() == null || search.getCity() == 0 ? "" : search.getCity().toString());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ok) {
            SearchDo search = new SearchDo();
            search.setSex(female.isChecked() ? (byte) 2 : (byte) 1);
            search.setLocate(number(province));
            search.setCity(number(city));
            prop.setString(PropertiesUtil.SpKey.searchOption, JsonUtil.Object2Json(search));
            setResult(RESULT_OK);
        }
        finish();
    }

    /** Null when the field is empty. */
    private Integer number(EditText field) {
        String text = field.getText().toString();
        return StringUtil.isBlank(text) ? null : Integer.valueOf(text.trim());
    }
}
