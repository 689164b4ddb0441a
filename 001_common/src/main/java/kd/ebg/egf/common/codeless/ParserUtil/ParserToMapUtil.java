/*
 * Flattens an object's field values into a map of strings keyed by field name, reading the fields
 * by reflection.
 */
package kd.ebg.egf.common.codeless.ParserUtil;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.plugin.support.util.ReflectionUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;

public class ParserToMapUtil {
    static  EBGLogger logger = EBGLogger.getInstance().getLogger(ParserToMapUtil.class);
    /**
     * Only non-null String, BigDecimal, LocalDate, LocalDateTime and Integer fields are added;
     * fields of any other type, such as Long or Boolean, are left out. The one dateFormater
     * pattern formats both date types, so a pattern with time fields like "yyyyMMddHHmmss" throws
     * for a LocalDate. For example, a field amount = 12.50 gives "amount" -> "12.50".
     */
    public static  Map<String,String> getCommonMap(Field[] fields,String dateFormater,Object object){


        // The initial capacity of 1 is only a sizing hint; the map grows as entries are added.
        Map<String, String> map = new HashMap<>(1);

        try {
            for (Field field : fields) {
                // This lets private fields be read. An IllegalAccessException is logged and
                // rethrown as a service exception.
                ReflectionUtils.makeAccessible(field);
                if (field.get(object) != null){
                    Object target = field.get(object);
                    if (target instanceof String){
                        map.put(field.getName(), (String) target);
                    }else if(target instanceof BigDecimal){
                        map.put(field.getName(), target.toString());
                    }else if(target instanceof LocalDate){
                        String timestr = ((LocalDate)target).format(DateTimeFormatter.ofPattern(dateFormater));
                        map.put(field.getName(), timestr);
                    }else if(target instanceof LocalDateTime){
                        String timestr = ((LocalDateTime)target).format(DateTimeFormatter.ofPattern(dateFormater));
                        map.put(field.getName(), timestr);
                    }else if (target instanceof Integer){
                        map.put(field.getName(), ((Integer)target).toString());
                    }

                }
            }
            return  map;
        } catch (IllegalAccessException e) {
            logger.error("业务数据转换Map异常："+ e.getMessage());
            logger.error(EBExceiptionUtil.stackTraceString(e.getStackTrace()));
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("业务数据转换Map异常：{}", "ParserToMapUtil_0", "ebg-egf-common", new Object[0]), e) ;
        }
    }
}
