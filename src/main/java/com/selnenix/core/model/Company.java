/*
 * Company is a persistable record of one business: its profile, registration and address text,
 * data-controller contact, status flags, and collections of related records such as websites,
 * locales, templates, integrations and address field rules. Every accessor stores or returns the
 * field reference as given, with no copying, validation or defaulting, so a value never set reads
 * back as null, or false for the primitive flags. Identity rests only on the id inherited from
 * Persistable: equals and hashCode use nothing else, so two companies with different data but the
 * same id count as the same company.
 */
package com.selnenix.core.model;

import com.selnenix.core.rule.AddressFieldRule;

import java.util.Collection;

/**
 * Collections held here (websites, companyLocales, addressFieldRules and the rest) are never
 * created by this class, so a getter returns null until its setter has run.
 */
public class Company extends Persistable {

	private Country country;
	private String name;
	private String description;
	private String locationWebLogoUrl;
	/**
	 * active, offline and archive are independent booleans; nothing here stops a company from
	 * being both active and archived, or keeps offlineMessage in step with offline.
	 */
	private boolean active;
	private boolean offline;
	private boolean archive;
	private boolean clientSendPushNotification;
	private String companyType;
	private String deliveryZoneType;
	private String iOSAppURL;
	private String androidAppURL;
	private String salesCompanyName;
	private String salesCompanyWebsite;
	private String primaryWebHost;
	/**
	 * registrationDate and expiryDate are plain text with no parsing or format check, so any
	 * ordering or expiry test must parse them elsewhere.
	 */
	private String registrationDate;
	private String expiryDate;
	private String tradingName;
	private String registeredCountry;
	private String addressLine1;
	private String addressLine2;
	private String city;
	private String postalCode;
	private String dataControllerFirstName;
	private String dataControllerLastName;
	private String dataControllerPhone;
	private String dataControllerEmail;
	private String corporateNumber;
	private String taxNumber;
	private String packagePlan;
	private boolean signedDPA;
	/**
	 * Unlike the primitive flags, maxLocation is boxed and starts as null, so unboxing it into an
	 * int before it is set throws a NullPointerException.
	 */
	private Integer maxLocation;
	private String offlineMessage;
	
	/**
	 * The single companyLocale is held apart from the companyLocales collection; setting one does
	 * not add to or check the other.
	 */
	private CompanyLocale companyLocale;
	private CompanySetting companySetting;

	// one2many
	private Collection<Website> websites;
	private Collection<LanguageLocale> languageLocales; //add some languages to a company
	private Collection<CompanyLocale> companyLocales;
	private Collection<DeliveryZoneSetting> deliveryZoneSettings;	
	private Collection<CompanyTemplate> companyTemplates;
	private Collection<CMSSetting> cmsSettings;
	private Collection<AddressFieldRule> addressFieldRules;
	private Collection<PaymentMethodIntegration> paymentMethodIntegrations;
	private Collection<CompanyIntegration> companyIntegrations;
	private Collection<BusinessCategory> businessCategories;
	
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getLocationWebLogoUrl() {
		return locationWebLogoUrl;
	}
	public void setLocationWebLogoUrl(String locationWebLogoUrl) {
		this.locationWebLogoUrl = locationWebLogoUrl;
	}
	public String getCompanyType() {
		return companyType;
	}
	public void setCompanyType(String companyType) {
		this.companyType = companyType;
	}
	public String getDeliveryZoneType() {
		return deliveryZoneType;
	}
	public void setDeliveryZoneType(String deliveryZoneType) {
		this.deliveryZoneType = deliveryZoneType;
	}
	public boolean isActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
	public boolean isArchive() {
		return archive;
	}
	public void setArchive(boolean archive) {
		this.archive = archive;
	}
	public boolean isClientSendPushNotification() {
		return clientSendPushNotification;
	}
	public void setClientSendPushNotification(boolean clientSendPushNotification) {
		this.clientSendPushNotification = clientSendPushNotification;
	}
	/**
	 * Under JavaBeans naming, getiOSAppURL and setiOSAppURL map to a property named iOSAppURL,
	 * matching the field name.
	 */
	public String getiOSAppURL() {
		return iOSAppURL;
	}
	public void setiOSAppURL(String iOSAppURL) {
		this.iOSAppURL = iOSAppURL;
	}
	public String getAndroidAppURL() {
		return androidAppURL;
	}
	public void setAndroidAppURL(String androidAppURL) {
		this.androidAppURL = androidAppURL;
	}
	public String getSalesCompanyName() {
		return salesCompanyName;
	}
	public void setSalesCompanyName(String salesCompanyName) {
		this.salesCompanyName = salesCompanyName;
	}
	public String getSalesCompanyWebsite() {
		return salesCompanyWebsite;
	}
	public void setSalesCompanyWebsite(String salesCompanyWebsite) {
		this.salesCompanyWebsite = salesCompanyWebsite;
	}
	
	public String getRegistrationDate() {
		return registrationDate;
	}
	public void setRegistrationDate(String registrationDate) {
		this.registrationDate = registrationDate;
	}
	public String getExpiryDate() {
		return expiryDate;
	}
	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}
	public String getTradingName() {
		return tradingName;
	}
	public void setTradingName(String tradingName) {
		this.tradingName = tradingName;
	}
	public String getRegisteredCountry() {
		return registeredCountry;
	}
	public void setRegisteredCountry(String registeredCountry) {
		this.registeredCountry = registeredCountry;
	}
	public String getAddressLine1() {
		return addressLine1;
	}
	public void setAddressLine1(String addressLine1) {
		this.addressLine1 = addressLine1;
	}
	public String getAddressLine2() {
		return addressLine2;
	}
	public void setAddressLine2(String addressLine2) {
		this.addressLine2 = addressLine2;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getPostalCode() {
		return postalCode;
	}
	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}
	public String getDataControllerFirstName() {
		return dataControllerFirstName;
	}
	public void setDataControllerFirstName(String dataControllerFirstName) {
		this.dataControllerFirstName = dataControllerFirstName;
	}
	public String getDataControllerLastName() {
		return dataControllerLastName;
	}
	public void setDataControllerLastName(String dataControllerLastName) {
		this.dataControllerLastName = dataControllerLastName;
	}
	public String getDataControllerPhone() {
		return dataControllerPhone;
	}
	public void setDataControllerPhone(String dataControllerPhone) {
		this.dataControllerPhone = dataControllerPhone;
	}
	public String getDataControllerEmail() {
		return dataControllerEmail;
	}
	public void setDataControllerEmail(String dataControllerEmail) {
		this.dataControllerEmail = dataControllerEmail;
	}
	public String getCorporateNumber() {
		return corporateNumber;
	}
	public void setCorporateNumber(String corporateNumber) {
		this.corporateNumber = corporateNumber;
	}
	public String getTaxNumber() {
		return taxNumber;
	}
	public void setTaxNumber(String taxNumber) {
		this.taxNumber = taxNumber;
	}
	public String getPackagePlan() {
		return packagePlan;
	}
	public void setPackagePlan(String packagePlan) {
		this.packagePlan = packagePlan;
	}
	public boolean isSignedDPA() {
		return signedDPA;
	}
	public void setSignedDPA(boolean signedDPA) {
		this.signedDPA = signedDPA;
	}
	/**
	 * May return null when no limit was stored; callers must check before comparing it with a
	 * count.
	 */
	public Integer getMaxLocation() {
		return maxLocation;
	}
	
	/**
	 * primaryWebHost is a standalone string and is not derived from or checked against the
	 * websites collection.
	 */
	public String getPrimaryWebHost() {
		return primaryWebHost;
	}
	public void setPrimaryWebHost(String primaryWebHost) {
		this.primaryWebHost = primaryWebHost;
	}
	
	public boolean isOffline() {
		return offline;
	}
	public void setOffline(boolean offline) {
		this.offline = offline;
	}
	public String getOfflineMessage() {
		return offlineMessage;
	}
	public void setOfflineMessage(String offlineMessage) {
		this.offlineMessage = offlineMessage;
	}
	public void setMaxLocation(Integer maxLocation) {
		this.maxLocation = maxLocation;
	}
	/**
	 * Returns the stored collection itself, so changes a caller makes to it change this company's
	 * state directly.
	 */
	public Collection<PaymentMethodIntegration> getPaymentMethodIntegrations() {
		return paymentMethodIntegrations;
	}
	/**
	 * Keeps the caller's collection reference rather than a copy; later edits through that
	 * reference show up through the getter.
	 */
	public void setPaymentMethodIntegrations(Collection<PaymentMethodIntegration> paymentMethodIntegrations) {
		this.paymentMethodIntegrations = paymentMethodIntegrations;
	}
	public Collection<CompanyLocale> getCompanyLocales() {
		return companyLocales;
	}
	public void setCompanyLocales(Collection<CompanyLocale> companyLocales) {
		this.companyLocales = companyLocales;
	}
	public Collection<LanguageLocale> getLanguageLocales() {
		return languageLocales;
	}
	public void setLanguageLocales(Collection<LanguageLocale> languageLocales) {
		this.languageLocales = languageLocales;
	}
	public Collection<Website> getWebsites() {
		return websites;
	}
	public void setWebsites(Collection<Website> websites) {
		this.websites = websites;
	}
	public Collection<CompanyTemplate> getCompanyTemplates() {
		return companyTemplates;
	}
	public void setCompanyTemplates(Collection<CompanyTemplate> companyTemplates) {
		this.companyTemplates = companyTemplates;
	}
	public Collection<AddressFieldRule> getAddressFieldRules() {
		return addressFieldRules;
	}
	public void setAddressFieldRules(Collection<AddressFieldRule> addressFieldRules) {
		this.addressFieldRules = addressFieldRules;
	}
	public Collection<CompanyIntegration> getCompanyIntegrations() {
		return companyIntegrations;
	}
	public void setCompanyIntegrations(Collection<CompanyIntegration> companyIntegrations) {
		this.companyIntegrations = companyIntegrations;
	}
	public Collection<BusinessCategory> getBusinessCategories() {
		return businessCategories;
	}
	public void setBusinessCategories(Collection<BusinessCategory> businessCategories) {
		this.businessCategories = businessCategories;
	}
	public Collection<DeliveryZoneSetting> getDeliveryZoneSettings() {
		return deliveryZoneSettings;
	}
	public void setDeliveryZoneSettings(Collection<DeliveryZoneSetting> deliveryZoneSettings) {
		this.deliveryZoneSettings = deliveryZoneSettings;
	}
	/**
	 * country holds a Country object while registeredCountry holds text; the two are set
	 * separately and nothing here makes them agree.
	 */
	public Country getCountry() {
		return country;
	}
	public void setCountry(Country country) {
		this.country = country;
	}
	public CompanyLocale getCompanyLocale() {
		return companyLocale;
	}
	public void setCompanyLocale(CompanyLocale companyLocale) {
		this.companyLocale = companyLocale;
	}
	public Collection<CMSSetting> getCmsSettings() {
		return cmsSettings;
	}
	public void setCmsSettings(Collection<CMSSetting> cmsSettings) {
		this.cmsSettings = cmsSettings;
	}
	public CompanySetting getCompanySetting() {
		return companySetting;
	}
	public void setCompanySetting(CompanySetting companySetting) {
		this.companySetting = companySetting;
	}

	/**
	 * We override equals to compare them by id. Other fields are not used for
	 * identification of company.
	 */
	@Override
	public boolean equals(Object obj) {
		// A company whose id is null equals nothing, not even itself, so an unsaved company can't
		// be found by equals in a list. With ids 5 and 5 the result is true; a subclass instance
		// also matches, because the check uses instanceof.
		if (!(obj instanceof Company))
			return false;
		else
			return (this.getId() == null || ((Company) obj).getId() == null) ? false
					: this.getId().equals(((Company) obj).getId());
	}

	/**
	 * Hash combines Company's class and the id so that equal persisted companies, subclasses
	 * included, share a hash. Without
	 * an id it falls back to Persistable's hash, so the value changes once an id is assigned. A
	 * company put into a HashSet or used as a map key before it gets an id cannot be found there
	 * afterwards.
	 */
	@Override
	public int hashCode() {
		// The sum is int arithmetic and wraps silently on overflow, which still yields the same
		// value for equal ids.
		return (this.getId() != null) ? (Company.class.hashCode() + this.getId().hashCode()) : super.hashCode();
	}
	
}
