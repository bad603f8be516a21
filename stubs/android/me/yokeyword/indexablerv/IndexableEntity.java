// Stand-in for IndexableRecyclerView 1.3.x (me.yokeyword:indexablerecyclerview): an entity listed
// under the index letter of getFieldIndexBy().
package me.yokeyword.indexablerv;

public interface IndexableEntity {
    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    void setFieldPinyinIndexBy(String pinyin);
}
