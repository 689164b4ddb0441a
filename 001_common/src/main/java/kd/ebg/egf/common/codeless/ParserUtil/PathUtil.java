/*
 * Works on dot-separated node paths. It can cut a long path down to the part that starts at a
 * given prefix's last node, give a path's last node, or count its nodes. The last two methods
 * first tolerate stray spaces and repeated or trailing dots.
 */
package kd.ebg.egf.common.codeless.ParserUtil;

/**
 * 节点路径工具类
 * <p>
 * 主要功能是，获得相对路径节点
 * </p>
 */
public class PathUtil {

    /**
     * This is escaped because String.split takes a regular expression, and a bare "." would match
     * every character.
     */
    private static final String PATH_SEPARATOR = "\\.";

    /**
     * Returns the prefix's last node followed by the rest of the long path. For example,
     * ("a.b.c.d", "a.b") gives "b.c.d". The method throws if either path is null, if the long path
     * has no more nodes than the short one, or if the short path's nodes do not match the long
     * path's leading nodes.
     */
    public static String getRelativePath(String longPath, String shortPath) {

        if (longPath != null && shortPath != null) {

            String[] longNodes = longPath.split(PATH_SEPARATOR);
            String[] shortNodes = shortPath.split(PATH_SEPARATOR);

            if (longNodes.length <= shortNodes.length) {
                throw new IllegalArgumentException("Long path must be longer than short path");
            }

            for (int i = 0; i < shortNodes.length; i++) {

                if (!shortNodes[i].equals(longNodes[i])) {

                    throw new IllegalArgumentException("Short path must be a prefix of long path");
                }

            }

            StringBuilder relativePath = new StringBuilder();

            // Starting from the prefix's last node keeps that node as the anchor of the relative
            // path.
            relativePath.append(shortNodes[shortNodes.length - 1]);

            for (int i = shortNodes.length; i < longNodes.length; i++) {

                relativePath.append(".").append(longNodes[i]);
            }

            return relativePath.toString();

        } else {

            throw new IllegalArgumentException("Paths cannot be null");
        }
    }

    /**
     * Example: " a..b.c. " trims to "a..b.c.", collapses to "a.b.c.", drops the trailing dot, and
     * returns "c". A path without dots is returned as it is, and a lone "." returns an empty
     * string.
     */
    public static String getLastNode(String path) {
        if (path == null || path.trim().isEmpty()) {
            return null;
        }
        // 去除首尾空格
        path = path.trim();

        // 处理连续点号的情况，将其替换为单个点号
        path = path.replaceAll("\\.+", ".");

        // 处理末尾是点号的情况
        if (path.endsWith(".")) {
            path = path.substring(0, path.length() - 1);
        }

        int lastDotIndex = path.lastIndexOf(".");
        if (lastDotIndex == -1) {
            return path;
        }

        return path.substring(lastDotIndex + 1);
    }

    /**
     * Example: "a..b." normalizes to "a.b" and counts 2. A leading dot is kept, so ".a" splits
     * into an empty node and "a", which counts 2.
     */
    public static int getNodeCount(String path) {
        if (path == null || path.trim().isEmpty()) {
            return 0;
        }
        // 去除首尾空格
        path = path.trim();

        // 处理连续点号的情况，将其替换为单个点号
        path = path.replaceAll("\\.+", ".");

        // 处理末尾是点号的情况
        if (path.endsWith(".")) {
            path = path.substring(0, path.length() - 1);
        }

        // 去除末尾点号后若为空，节点数返回 0
        if (path.isEmpty()) {
            return 0;
        }

        String[] nodes = path.split(PATH_SEPARATOR);
        return nodes.length;
    }
}
