/*
 * Turns a list of objects into a list of string maps, one map per object. It reads each object's
 * own declared fields by reflection and uses the field names as keys. The current date is added to
 * every map, both as fixed eight-digit text and in the caller's pattern. The pattern also formats
 * date and date-time fields. Only a few value types are converted, and the rest are left out of
 * the map.
 */
package kd.ebg.egf.common.codeless;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.plugin.support.util.ReflectionUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;

public class ObjectToMapUtilT<T>{
    static EBGLogger logger = EBGLogger.getInstance().getLogger(ObjectToMapUtilT.class);
    private static ObjectToMapUtilT instance = new ObjectToMapUtilT();

    public static ObjectToMapUtilT getInstance() {
        return instance;
    }
    /**
     * The date entries are computed once per call, so every row carries the same values. A field
     * named date8 or dateNow replaces them, because the field values are added afterwards.
     */
    public List<Map<String, String>> getMapListCommon(List<T> objects, String dateFormater) {
        List<Map<String, String>> list = new ArrayList<>(objects.size());
        Map<String, String> mapDate = getDateMap(dateFormater);
        for(T object : objects){
            Map<String, String> map = new HashMap<>(1);
            map.putAll(mapDate);
            // Only fields declared on the runtime class are read; inherited fields are not. Static
            // fields are included, since they are declared too.
            Field[] fields = object.getClass().getDeclaredFields();
            Map<String, String> result = getCommonMap(fields,dateFormater,object);
            map.putAll(result);
            list.add(map);
        }
        return list;
    }
    private static Map<String, String> getCommonMap(Field[] fields,String dateFormater,Object  object){
        Map<String, String> map = new HashMap<>(1);
        try {
            for (Field field : fields) {
                ReflectionUtils.makeAccessible(field);
                // Null fields are skipped, as are values of any other type, such as Long or Date,
                // so their keys are missing from the map.
                if (field.get(object) != null) {
                    Object  target = field.get(object);
                    if(target instanceof String){
                        map.put(field.getName(),(String)target);
                    }else if(target instanceof BigDecimal){
                        // Plain string form avoids exponent notation; a value of 1E+3 becomes
                        // "1000".
                        map.put(field.getName(),((BigDecimal)target).toPlainString());
                    }else if(target instanceof LocalDate){
                        // The same pattern formats LocalDate values, so a pattern with time-of-day
                        // letters makes this format call throw for a date-only field.
                        String timestr = ((LocalDate)target).format(DateTimeFormatter.ofPattern(dateFormater));
                        map.put(field.getName(),timestr);
                    }else if(target instanceof LocalDateTime){
                        String timestr = ((LocalDateTime)target).format(DateTimeFormatter.ofPattern(dateFormater));
                        map.put(field.getName(),timestr);
                    }else if(target instanceof Integer){
                        map.put(field.getName(),((Integer)target).toString());
                    }
                }
            }
            return map;
        } catch (IllegalAccessException e) {
            // Reflection access failures surface as a service exception that wraps the cause.
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("业务数据转换Map异常：{}", "ObjectToMapUtil_0", "ebg-egf-common"), e);
        }
    }

    private static Map<String, String> getDateMap(String dateFormater){
        Map<String, String> map = new HashMap<>(1);
        // date8 always uses the yyyyMMdd pattern, while dateNow follows the caller's pattern.
        String date = DateTimeUtils.format(new Date(), "yyyyMMdd");
        String dateNow = DateTimeUtils.format(new Date(),dateFormater);
        map.put("date8",date);
        map.put("dateNow",dateNow);
        return map;
    }
}
