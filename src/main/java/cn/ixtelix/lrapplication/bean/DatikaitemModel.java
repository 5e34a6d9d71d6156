/*
 * Holds an int status, and getStatus returns its label: 1 and 2 have their own texts, and any
 * other value, including the default 0, gives 未作答.
 */
package cn.ixtelix.lrapplication.bean;

public class DatikaitemModel {

    int status;

    public String getStatus() {
        switch (status){
            case 1:
                return "已作答";
            case 2:
                return "完成拍照";
            default:
                return "未作答";
        }
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
