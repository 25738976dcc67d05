package app.search;

// 选项被选中时的回调
public interface OptionSelectListener {

    //索引位置
    public void onOptionSelected(int index);

}
