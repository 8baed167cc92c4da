package com.dormevio.android.corrlinks.data;

import java.math.BigDecimal;

import org.joda.time.DateTime;

/**
 * A stored account: one row of the accounts table (see AccountService).
 */
public class Account {
    private long accountId;
    private String loginName;
    private String name;
    private String firstName;
    private String lastName;
    private BigDecimal balance = BigDecimal.ZERO;
    private DateTime lastSyncDate;
    private DateTime lastUpdatedDate;
    private DateTime subscriptionExpirationDate;
    private Integer messageUnreadCount;
    private Boolean enableNotifications;
    private Boolean canRenewPremier;
    private Integer shortMessageUnreadCount;
    private String syncToken;
    private String authToken;
    private String obfuscatedAccountId;

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public DateTime getLastSyncDate() {
        return lastSyncDate;
    }

    public void setLastSyncDate(DateTime lastSyncDate) {
        this.lastSyncDate = lastSyncDate;
    }

    public DateTime getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public void setLastUpdatedDate(DateTime lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    public DateTime getSubscriptionExpirationDate() {
        return subscriptionExpirationDate;
    }

    public void setSubscriptionExpirationDate(DateTime subscriptionExpirationDate) {
        this.subscriptionExpirationDate = subscriptionExpirationDate;
    }

    public Integer getMessageUnreadCount() {
        return messageUnreadCount;
    }

    public void setMessageUnreadCount(Integer messageUnreadCount) {
        this.messageUnreadCount = messageUnreadCount;
    }

    public Boolean getEnableNotifications() {
        return enableNotifications;
    }

    public void setEnableNotifications(Boolean enableNotifications) {
        this.enableNotifications = enableNotifications;
    }

    public Boolean getCanRenewPremier() {
        return canRenewPremier;
    }

    public void setCanRenewPremier(Boolean canRenewPremier) {
        this.canRenewPremier = canRenewPremier;
    }

    public Integer getShortMessageUnreadCount() {
        return shortMessageUnreadCount;
    }

    public void setShortMessageUnreadCount(Integer shortMessageUnreadCount) {
        this.shortMessageUnreadCount = shortMessageUnreadCount;
    }

    public String getSyncToken() {
        return syncToken;
    }

    public void setSyncToken(String syncToken) {
        this.syncToken = syncToken;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    public void setObfuscatedAccountId(String obfuscatedAccountId) {
        this.obfuscatedAccountId = obfuscatedAccountId;
    }
}
