package app.db;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.rendalio.mili.entity.BookChapterBean;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.ArrayList;
import java.util.List;

public class BookChapterListConverter implements PropertyConverter<List<BookChapterBean>,String> {
    //从greendao获取时调用
    @Override
    public List<BookChapterBean> convertToEntityProperty(String databaseValue) {
        // A null column stays null rather than becoming an empty list.
        if(databaseValue==null)
            return null;

        // The stored objects, each followed by a comma, are read back as one JSON array; the
        // trailing comma is dropped first, and an empty string gives an empty list.
        String joined = databaseValue.endsWith(",") ? databaseValue.substring(0, databaseValue.length() - 1) : databaseValue;
        Iterable<JsonElement> items= JsonParser.parseString("[" + joined + "]").getAsJsonArray();
        List<BookChapterBean> list=new ArrayList<>();
        for (JsonElement s:
                items) {
            list.add(new Gson().fromJson(s,BookChapterBean.class));
        }
        return list;
    }

    //存进greendao调用
    @Override
    public String convertToDatabaseValue(List<BookChapterBean> entityPropertyValue) {
        if(entityPropertyValue==null) return null;
         StringBuilder sb = new StringBuilder();
        for (BookChapterBean i :
                entityPropertyValue) {
            sb.append(new Gson().toJson(i));
            // Every element is followed by a comma, so the stored string always ends with one; an
            // empty list stores an empty string.
            sb.append(",");

        }
        return sb.toString();
    }
}
