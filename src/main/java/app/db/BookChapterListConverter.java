package app.db;

import com.google.gson.Gson;
import com.rendalio.mili.entity.BookChapterBean;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BookChapterListConverter implements PropertyConverter<List<BookChapterBean>,String> {
    //从greendao获取时调用
    @Override
    public List<BookChapterBean> convertToEntityProperty(String databaseValue) {
        // A null column stays null rather than becoming an empty list.
        if(databaseValue==null)
            return null;

        // Each element is parsed as a separate JSON object, so the split breaks if any chapter's
        // JSON itself contains a comma.
        List<String> items= Arrays.asList(databaseValue.split(","));
        List<BookChapterBean> list=new ArrayList<>();
        for (String s:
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
