package cn.ixtelix.lrapplication.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * A school stage with its grades, the first and second column of the grade picker.
 */
public class School implements IPickerViewData {

    private String name;
    private List<SonBean> son;

    @Override
    public String getPickerViewText() {
        return name;
    }

    public List<SonBean> getSon() {
        return son;
    }

    public static class SonBean {

        private String name;

        public String getName() {
            return name;
        }
    }
}
