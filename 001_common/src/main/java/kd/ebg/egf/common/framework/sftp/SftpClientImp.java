/*
 * Wraps one JSch SFTP session and channel, logging in with either a password or a private key.
 * Callers build it with connection settings, call open to connect, then use the navigation and
 * transfer methods, which all act on the single ChannelSftp held in the sftp field. Call close to
 * drop both channel and session. The working directory is kept on the server, so cd, ls(path) and
 * back2Home change what later relative calls resolve against.
 */
package kd.ebg.egf.common.framework.sftp;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpProgressMonitor;
import com.jcraft.jsch.UserInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.utils.string.StrUtil;

public class SftpClientImp {

	private ChannelSftp sftp;                  //SFTP Channel

	private String host; //目标sftp主机
	private int port; //目标sftp端口
	private String userName;//登录用户名
	/**
	 * Used as the password when certPath is empty; otherwise it is the passphrase of the private
	 * key at certPath.
	 */
	private String cipher;//登录密码
	private String certPath;//登录私钥路径
	private int sessionTimeout;//session会话超时时间
	/**
	 * Passed in milliseconds to session.connect, and both public constructors set it to 2000.
	 */
	private int connectTimeout;//连接超时时间

	public SftpClientImp(String host, int port, String userName,
			String cipher, String cert, int sessionTimeout) {
		this(host, port, userName, cipher, cert, sessionTimeout, 2000);
	}


	public SftpClientImp(String host, int port, String userName,
						 String cipher, int sessionTimeout) {
		// An empty certPath here makes open use password login.
		this(host, port, userName, cipher, "", sessionTimeout, 2000);
	}

	private SftpClientImp(String host, int port, String userName,
						  String cipher, String cert, int sessionTimeout,int connectTimeout) {
		this.host = host;
		this.port = port;
		this.userName = userName;
		this.cipher = cipher;
		this.sessionTimeout = sessionTimeout;
		this.connectTimeout = connectTimeout;
		this.certPath = cert;
	}


	public void open() throws Exception {
		// Reusing a connected channel makes repeated open calls harmless. An absent or
		// disconnected channel causes a whole new session to be built.
		if(null!=sftp&&sftp.isConnected()){
			return;//如果连接已经存在，则不需要再次连接
		}
		//用户名，密码的提供方式，由于存在多种情况所以有兩種方式
		JSch jsch = new JSch();
		Session session = jsch.getSession(this.userName, this.host, this.port);
		//添加密码或者密钥
		if(StrUtil.isEmpty(certPath)){
			session.setPassword(this.cipher);//设置密码
		}else{
			jsch.addIdentity(certPath, cipher);
		}



		Properties config = new Properties();
		config.setProperty("StrictHostKeyChecking", "no");//不校验主机密钥
		session.setConfig(config);

		// sessionTimeout is given in seconds and converted to milliseconds, so 30 becomes 30000.
		session.setTimeout(sessionTimeout * 1000);

		session.connect(connectTimeout);
		openChannel(session);
	}

	private void openChannel(Session session) throws JSchException {
		// In a unit-test context a bare ChannelSftp is created and no channel is opened on the
		// session.
		if (EBContext.getContext().isUnitTest()) {
			sftp = new ChannelSftp();
		} else {
			Channel channel = session.openChannel("sftp");
			channel.connect();
			sftp = (ChannelSftp) channel;
		}
	}


	public String pwd() throws Exception {
		return sftp.pwd();
	}

	public String getHome() throws Exception {
		return sftp.getHome();
	}


	public void cd(String path) throws Exception {
		if (!".".equals(path)) {
			sftp.cd(path);
		}
	}

	public void back2Home() throws Exception {
		String home = getHome();
		String pwd = pwd();

		// Counts the slashes left after removing the home prefix. With home /home/u and pwd
		// /home/u/a/b, relativePath is /a/b and tmp is ab, so n is 2 and the target becomes
		// ./../../, which climbs two levels back to home.
		String relativePath = pwd.replaceFirst(home, "");
		String tmp = relativePath.replaceAll("/","");

		int n = relativePath.length() - tmp.length();
		StringBuilder back2HomePath = new StringBuilder("./");
		for (int i = 0; i < n; i++) {
			back2HomePath.append("../");
		}
		cd(back2HomePath.toString());
	}

	public String[] ls(String path) throws Exception {
		// Leaves the working directory at path afterwards, so later relative calls start from
		// there.
		this.cd(path);

		return ls();
	}


	/**
	 * 获取当前文件夹下的所有文件
	 */
	public String[] ls() throws Exception {

		List list = new ArrayList();

		// Directory entries are skipped so only file names are returned, and an empty listing
		// yields an empty array.
		Vector entries = sftp.ls(".");
		if (entries != null) {
			for (int i = 0; i < entries.size(); i++) {
				Object obj = entries.elementAt(i);
				if (obj instanceof com.jcraft.jsch.ChannelSftp.LsEntry) {
					com.jcraft.jsch.ChannelSftp.LsEntry entry = (ChannelSftp.LsEntry) obj;
					if (!entry.getAttrs().isDir()) {
						list.add(entry.getFilename());
					}
				}
			}
		}
		return (String[]) list.toArray(new String[0]);
	}

	/**
	 * 获取指定文件夹下的所有文件
	 */
	public String[] lsFile(String file) throws Exception {

		List list = new ArrayList();
		// Uses the same filtering as ls(), but lists the given path without changing the working
		// directory.
		Vector entries = sftp.ls(file);
		if (entries != null) {
			for (int i = 0; i < entries.size(); i++) {
				Object obj = entries.elementAt(i);
				if (obj instanceof com.jcraft.jsch.ChannelSftp.LsEntry) {
					com.jcraft.jsch.ChannelSftp.LsEntry entry = (ChannelSftp.LsEntry) obj;
					if (!entry.getAttrs().isDir()) {
						list.add(entry.getFilename());
					}
				}
			}
		}
		return (String[]) list.toArray(new String[0]);
	}

	//删除指定文件
	public void delete(String path) throws Exception {
		sftp.rm(path);
	}

	//下载指定文件内容
	public InputStream get(String path) throws Exception {
		// The no-op monitor meets the JSch signature without reporting any progress.
		SftpProgressMonitor monitor = new SftpClientImp.NullProgressMonitor();
		return sftp.get(path, monitor);
	}

	public void get(String path, String localPath) throws Exception {
		SftpProgressMonitor monitor = new SftpClientImp.NullProgressMonitor();
		sftp.get(path, localPath, monitor);
	}

	public void put(String path, InputStream src) throws Exception {
		SftpProgressMonitor monitor = new SftpClientImp.NullProgressMonitor();
		int mode = 2;
//	0	OVERWRITE：覆盖已有文件
//	1	RESUME：断点续传
//	2	APPEND：追加已有文件
		sftp.put(src, path, monitor, mode);
	}

	public void put(String path, String src) throws Exception {
		SftpProgressMonitor monitor = new SftpClientImp.NullProgressMonitor();
		int mode = 2;
//	0	OVERWRITE：覆盖已有文件
//	1	RESUME：断点续传
//	2	APPEND：追加已有文件
		sftp.put(src, path, monitor, mode);
	}

	public void mkdirIfDirNotExist(String dir) throws Exception {
		// mkdir is attempted only when the path is not an existing directory, and it creates just
		// the last path element.
		boolean exist = isExistDir(dir, sftp);
		if (!exist) {
			sftp.mkdir(dir);
		}
	}


	public void close() throws Exception {
		if (sftp != null) {
			sftp.disconnect();
			// The session is reached through the channel, so it is disconnected only when a
			// channel exists. Afterwards isConnected is false, so open builds a new session.
			sftp.getSession().disconnect();
		}
	}

	private boolean isExistDir(String path, ChannelSftp sftp) {
		boolean isExist = false;
		try {
			// A path that exists as a file returns false. Any lstat failure also returns false,
			// because isExist is false in both branches of the catch.
			SftpATTRS sftpATTRS = sftp.lstat(path);
			isExist = true;
			return sftpATTRS.isDir();
		} catch (Exception e) {
			if (e.getMessage().equalsIgnoreCase("no such file")) {
				isExist = false;
			}
			return isExist;
		}
	}

	/**
	 * Ignores every callback, and count always returns true so JSch continues the transfer.
	 */
	public static class NullProgressMonitor implements SftpProgressMonitor {
		public NullProgressMonitor() {
		}

		public void init(int op, String src, String dest, long max) {
		}

		public boolean count(long count) {
			return true;
		}

		public void end() {
		}
	}

	public ChannelSftp getSftp() {
		return sftp;
	}

	public void setSftp(ChannelSftp sftp) {
		this.sftp = sftp;
	}


	/**
	 * Answers yes to every prompt and supplies the stored password, with a null passphrase.
	 */
	public static class SimpleUserInfo implements UserInfo {
		private String passwd;

		public SimpleUserInfo(String passwd) {
			this.passwd = passwd;
		}

		public String getPassword() {
			return this.passwd;
		}

		public boolean promptYesNo(String str) {
			return true;
		}

		public String getPassphrase() {
			return null;
		}

		public boolean promptPassphrase(String message) {
			return true;
		}

		public boolean promptPassword(String message) {
			return true;
		}

		public void showMessage(String message) {
		}
	}

	public String getUrl(){
		// Builds a display string from user, host and port only, with no credential included.
		return "ftp://" + this.userName + "@" + this.host + ":" + this.port + "/";
	}
}
