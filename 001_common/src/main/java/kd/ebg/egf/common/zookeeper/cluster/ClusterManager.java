/*
 * Holds one ZooKeeper connection per process, built at class load from the "configUrl" setting,
 * and uses it for distributed semaphores and node reads and writes. The constructor calls init
 * only when configUrl is set and "isRomveZK" is not "true". init parses host, user and password
 * out of configUrl with getUrlParameters and keeps the client and its CuratorFramework in fields
 * that every other method reads. Semaphores live under "/<clusterName>/semaphore/<nodeKey>" and
 * are cached per key, so repeated calls share one instance.
 */
package kd.ebg.egf.common.zookeeper.cluster;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.util.ConfigurationUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.file.PropertiesUtils;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.zookeeper.client.CuratorZookeeperClient;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.recipes.locks.InterProcessSemaphoreV2;

/**
 * 集群管理
 */
public class ClusterManager {
    /**
     * Created eagerly, so configuration is read when the class loads.
     */
    EBGLogger logger = EBGLogger.getInstance().getLogger(ClusterManager.class);
    private static ClusterManager instance  = new ClusterManager();
    private static final String SEMAPHORE_NODE = "/semaphore";
    private CuratorZookeeperClient zookeeperClient;
    private CuratorFramework curatorFramework;

    private ConcurrentMap<String, InterProcessSemaphoreV2> semaphoreCache = Maps.newConcurrentMap();

    public static ClusterManager getInstance() {
        return instance;
    }

    /** 获取信号量节点路径 */
    public static String getSemaphoreNodePath(){
        // For example, clusterName "c1" gives "/c1/semaphore".
        String clusterName = ConfigurationUtil.getString("clusterName");
        return  "/" + clusterName + SEMAPHORE_NODE;
    }

    public ClusterManager(){
        //如果配置了连接zookeeper服务的地址用于做线程标记和锁的分布式使用
        if (StringUtils.isNotEmpty(ConfigurationUtil.getString("configUrl"))) {
            String value = PropertiesUtils.getValue("isRomveZK");
            // parseBoolean yields false for null or any text but "true", so ZooKeeper stays
            // enabled unless the property is explicitly "true".
            boolean isRemoveZK = Boolean.parseBoolean( value);
            if (!isRemoveZK) {
                init();
            }
        }
    }

    /**
     * Synchronized so concurrent callers create at most one client. Exceptions are logged rather
     * than thrown, so both fields may stay null and later calls must cope with that.
     */
    private synchronized void init()
    {
        try{
            if (zookeeperClient == null) {
                String host = ConfigurationUtil.getString("configUrl");
                Map<String, String> parameterMap = getUrlParameters(host);
                host = parameterMap.get("hostUrl");
                String user = parameterMap.get("user");
                String password = parameterMap.get("password");
                URL url = new URL(user, password, host, "ebgservice", null);
                zookeeperClient = new CuratorZookeeperClient(url);
            }
            // Re-read on every call, so a retry from getSemaphore picks up the framework once the
            // client provides one.
            curatorFramework = zookeeperClient.getCuratorFramework();
            if(curatorFramework==null){
                logger.error("curatorFramework 为空");
            }
        } catch (Exception e) {
            logger.error("实例化ClusterManager出现异常：" + e);
        }
    }

    /** 创建信号量 */
    public InterProcessSemaphoreV2 getSemaphore(String nodeKey, int maxSize) {
        if (!Strings.isNullOrEmpty(nodeKey)) {
            if(curatorFramework==null){
                init();
            }
            // A new semaphore is built on every call, but putIfAbsent keeps the first one per key,
            // so a later maxSize for the same key has no effect.
            InterProcessSemaphoreV2 semaphore =
                    new InterProcessSemaphoreV2(this.curatorFramework, getSemaphoreNodePath() + "/" + nodeKey, maxSize);
            semaphoreCache.putIfAbsent(nodeKey, semaphore);
        }
        // Returns null for a null or empty key, otherwise the cached instance.
        return Strings.isNullOrEmpty(nodeKey) ? null : semaphoreCache.get(nodeKey);
    }

    /** 是否连接 */
    public boolean isConnection() {
        return zookeeperClient != null && zookeeperClient.isConnected();
    }

    /** 关闭连接 */
    public void close() {
        if (zookeeperClient != null) zookeeperClient.close();
    }

    /** 判断节点是否存在 */
    public boolean isExistedNode(String nodePath) {
        try {
            // Any failure, including a client that init never created, yields false.
            return zookeeperClient.getCuratorFramework().checkExists().forPath(nodePath) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean deleteNode(String nodePath) {
        try {
            zookeeperClient.getCuratorFramework().delete().forPath(nodePath);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /** 更新节点的值 */
    public void setNodeValue(String nodePath) {
        // Writes the current epoch milliseconds as the node's data; exceptions are discarded and
        // the method returns normally either way.
        String currentTime = String.valueOf(System.currentTimeMillis());
        try {
            byte[] val = currentTime.getBytes(Charset.forName("UTF-8"));
            this.zookeeperClient.getCuratorFramework().setData().forPath(nodePath, val);
        } catch (Exception e) {
        }
    }

    public void setNodeValue(String nodePath, String value) {
        try {
            byte[] val = value.getBytes(Charset.forName("UTF-8"));
            this.zookeeperClient.getCuratorFramework().setData().forPath(nodePath, val);
        } catch (Exception e) {
        }
    }

    /** 获取节点的值 */
    public String getNodeValue(String nodePath) {
        // Returns "" when the node has no data or when any exception occurs, so callers cannot
        // tell an empty value from a failed read.
        String result = "";
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(nodePath);
            String path = sb.toString();
            Object value =  this.zookeeperClient.getCuratorFramework().getData().forPath(path);
            if(value != null){
               byte[] val = (byte[]) value;
               result = StringUtils.byteToString(val);
            }
            return result;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Example: "zkhost:2181/?user=a&password=b" gives hostUrl "zkhost:2181", user "a", password
     * "b".
     */
    private Map<String, String> getUrlParameters(String url) {
        Map<String, String> parameterMap = new HashMap<>(16);
        if (StringUtils.isNotEmpty(url)) {
            String[] arrSplit = url.split("[\\?]");
            String hostUrl = arrSplit[0];
            // 去掉端口号之后的非数字结尾字符
            Pattern pattern = Pattern.compile("[0-9]*");
            // Scans from the end and cuts after the last digit, removing a trailing "/" or similar
            // after the port; if the host contains no digit it is left unchanged.
            for (int i = hostUrl.length(); i > 0; i--) {
                StringBuilder sb = new StringBuilder();
                sb.append(hostUrl.charAt(i - 1));
                Matcher isNum = pattern.matcher(sb.toString());
                if (isNum.matches()) {
                    hostUrl = hostUrl.substring(0, i);
                    break;
                }
            }
            parameterMap.put("hostUrl", hostUrl);
            if(arrSplit.length>1 && arrSplit[1]!=null)
            {
                String params = arrSplit[1];
                String[] paramSplit = params.split("[&]");
                for (int i = 0; i < paramSplit.length; i++) {
                    String[] parameters = paramSplit[i].split("[\\=]");
                    // split drops trailing empty strings, so "key=" or "key" is skipped; only the
                    // text between the first and second "=" is kept as the value.
                    if (parameters.length > 1) {
                        parameterMap.put(parameters[0], parameters[1]);
                    }
                }
            }
            return parameterMap;
        }
        return parameterMap;
    }

    /**
     * 判断节点是否存在
     */
    public boolean checkNodeExist(String path){
        // Unlike isExistedNode, this does not catch errors and relies on init having created the
        // client.
        return  this.zookeeperClient.checkNodeExist(path);
    }

    /**
     * 创建节点
     */
    public void createNode(String path){
        if(!checkNodeExist(path))
        {
            // Creates the node with empty data only when it is absent.
            this.zookeeperClient.create(path,"",false);
        }
    }
}
