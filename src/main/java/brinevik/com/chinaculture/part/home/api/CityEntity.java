/*
 * Adapts a city name to the indexable list library: the name is both what is shown and what the
 * index is built from. Setting the index field overwrites the name, and the pinyin the library
 * supplies is stored but never read here.
 */
package brinevik.com.chinaculture.part.home.api;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * One city of the city picker, indexed by its name.
 */
public class CityEntity implements IndexableEntity {

    private String name;
    private String pinyin;

    public CityEntity(String name) {
        this.name = name;
    }

    @Override
    public String getFieldIndexBy() {
        return name;
    }

    @Override
    public void setFieldIndexBy(String indexField) {
        this.name = indexField;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
        this.pinyin = pinyin;
    }
}
