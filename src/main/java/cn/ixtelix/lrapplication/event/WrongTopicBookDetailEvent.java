/*
 * Immutable event wrapping a list of ItemErrrorBean entries; getInstance returns a new event on
 * each call.
 */
package cn.ixtelix.lrapplication.event;

import cn.ixtelix.lrapplication.bean.WrongTopicBookModel;

import java.util.List;

public class WrongTopicBookDetailEvent {
    public static WrongTopicBookDetailEvent getInstance(List<WrongTopicBookModel.DataBean.ItemErrrorBean> list){
        return new WrongTopicBookDetailEvent(list);
    }
    private WrongTopicBookDetailEvent(List<WrongTopicBookModel.DataBean.ItemErrrorBean> list){
        this.list=list;
    }
    /**
     * Keeps the passed list itself, so later changes by the sender show through.
     */
    public final List<WrongTopicBookModel.DataBean.ItemErrrorBean> list;

}
