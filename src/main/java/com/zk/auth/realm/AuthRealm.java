/*
 * Shiro realm that authenticates against AuthUser rows and grants authorization. Shiro calls
 * doGetAuthenticationInfo on login with the submitted token; the configured matcher then compares
 * the submitted password with the returned digest. The AuthUser returned as principal is later
 * handed back to doGetAuthorizationInfo, whose only input is the superuser flag.
 */
package com.zk.auth.realm;

import com.zk.auth.entity.AuthUser;
import com.zk.common.biz.generic.ICommonGenericBiz;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.authc.credential.HashedCredentialsMatcher;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 用户认证：按用户名与SHA-256密码摘要；超级管理员拥有全部权限，其他用户无权限
 */
@Component
public class AuthRealm extends AuthorizingRealm {
	@Autowired
	private ICommonGenericBiz commonGenericBiz;

	/**
	 * The matcher hashes the submitted password with SHA-256 and compares it to the stored digest,
	 * which it expects hex-encoded by default.
	 */
	public AuthRealm() {
		super(new HashedCredentialsMatcher("SHA-256"));
	}

	@Override
	protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token) throws AuthenticationException {
		// Only username/password tokens reach this realm, so the cast holds for logins made by
		// AuthLoginAction.
		String username = ((UsernamePasswordToken) token).getUsername();
		AuthUser user = commonGenericBiz.get(AuthUser.class, "username", username);
		// Returning null tells Shiro the account is unknown, which reaches the caller as an
		// AuthenticationException.
		if (user == null) {
			return null;
		}
		// The whole entity, not just the name, becomes the principal, so later code can cast
		// getPrimaryPrincipal() back to AuthUser.
		return new SimpleAuthenticationInfo(user, user.getPassword(), getName());
	}

	@Override
	protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
		AuthUser user = (AuthUser) principals.getPrimaryPrincipal();
		SimpleAuthorizationInfo info = new SimpleAuthorizationInfo();
		// Boolean.TRUE.equals treats a null flag as not superuser; non-superusers get an empty
		// info object, so all of their permission checks fail.
		if (Boolean.TRUE.equals(user.getIsSuperuser())) {
			info.addStringPermission("*");
		}
		return info;
	}
}
