package cn.valnovia.mamhao.smartdevice.widgets;

/**
 * One entry of the dashboard's category list: its title, its icon and whether it is the selected
 * one.
 */
public class ItemSelectBean {
    private String title;
    private boolean select;
    /** drawable shown above the title (a selector that follows the selected state) */
    private int selectDraw;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getSelectDraw() {
        return selectDraw;
    }

    public void setSelectDraw(int selectDraw) {
        this.selectDraw = selectDraw;
    }
}
