/*
 * Keeps the signed-in session (user, token, locale, company, branch, flags, menu and receipt
 * languages) in memory, backed by a private store as Gson JSON, with receipt font sizes in a
 * second store. Getters read and parse their value lazily while the cached field is null. The id
 * getters and getBranches depend on setUser, which derives the user id, company id, branch id and
 * branch list from a User; getUser replays it after a restart. setBranch depends on the
 * multi-branch flag that the public setUser writes.
 */
package com.norlarex.orderconfirmation.data.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.selnenix.core.dto.BranchIDNameDTO;
import com.selnenix.core.model.Branch;
import com.selnenix.core.model.Company;
import com.selnenix.core.model.Role;
import com.selnenix.core.model.User;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * PREFERENCES MANAGING-CLASS
 * Stores user, branch, company and other settings in shared preferences
 */
public class Prefs {
    /**
     * The main store holds session data and the receipt store holds only font sizes, so clear and
     * resetFontSettings each wipe one store without touching the other.
     */
    private static final String SHARED_PREFS = "SharedPrefs";
    private static final String RECEIPT_PREFS = "ReceiptPrefs";
    private final SharedPreferences sp;
    private final SharedPreferences receiptPrefs;
    /**
     * The default store receives only languageCountry, which clear leaves in place.
     */
    private final SharedPreferences defaultPrefs;
    private final Gson gson;

    /**
     * In-memory copies of stored values; a null field makes its getter read the store again, and
     * clear nulls them all.
     */
    private User user;
    private Locale locale;
    private String token;
    private Branch branch;
    private List<Branch> branches;
    private Company company;
    /**
     * These ids are filled only by setUser, so their getters go through getUser to rebuild them
     * from the stored user JSON.
     */
    private Integer userId;
    private Integer branchId;
    private Integer companyId;

    public Prefs(Context context) {
        sp = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        receiptPrefs = context.getSharedPreferences(RECEIPT_PREFS, Context.MODE_PRIVATE);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        gson = new Gson();
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
        String json = gson.toJson(locale);
        sp.edit().putString("locale", json).apply();
        // Util formats money in the chosen language and country, read as "languageCountry"
        // (e.g. "en_GB"); a language without a country leaves money to the company's locales.
        defaultPrefs.edit().putString("languageCountry", locale.getCountry().isEmpty() ? "" : locale.toString()).apply();
    }

    /**
     * Only the stored key is removed; the cached locale field is left as is, so getLocale on this
     * instance keeps returning it until clear.
     */
    public void clearLocale() {
        sp.edit().remove("locale").apply();
    }

    public Locale getLocale() {
        if (locale == null) {
            String json = sp.getString("locale", "en_US");
            locale = gson.fromJson(json, Locale.class);
        }

        return locale;
    }

    public User getUser() {
        // The replay passes save as false, so restoring rewrites neither the user JSON nor the
        // multi-branch flag.
        if (user == null) {
            // Restoring User from SharedPreferences
            String userJson = sp.getString("user", null);
            if (userJson != null)
                user = gson.fromJson(userJson, User.class);

            // Restoring Branch, Branches, Company and other data from User object
            if (user != null)
                setUser(user, false);
        }

        return user;
    }

    /**
     * Setting the user and save it in pref
     * @param user User
     */
    public void setUser(@Nullable User user) {
        setUser(user, true);
    }

    /**
     * Setting the user, saving it in pref only when save is true
     *
     * @param user User
     */
    private void setUser(@Nullable User user, boolean save) {
        // A null user leaves every cached value and the stored JSON unchanged.
        if (user == null)
            return;

        this.user = user;
        userId = user.getId();

        // Takes the first company entry, so the user must carry at least one.
        companyId = this.user.getCompanyIDNameDTOs().get(0).getCompanyId();

        // Multi branch when the user is for multiple stores
        // and has the role of OrderReceiver
        boolean isMultipleBranches = false;
        // Example: store ids [3, 7] plus a role named exactly ROLE_ORDERRECEIVER gives true; a
        // single store id gives false whatever the roles.
        if (user.getStoreIds().size() > 1) {
            for (Role role : user.getRoles()) {
                if (role.getName().equals("ROLE_ORDERRECEIVER")) {
                    isMultipleBranches = true;
                    break;
                }
            }
        }

        List<BranchIDNameDTO> branchIDNameDTOList = user.getBranchIDNameDTOs();
        // The first branch entry becomes branchId, so the list must not be empty; setBranch also
        // treats position 0 as the saved branch.
        branchId = branchIDNameDTOList.get(0).getBranchId();

        // Filling branch list from branchIDNameDTOs
        branches = new ArrayList<>();
        // Each call builds a new list, dropping entries swapped in by setBranch; only id, name,
        // company id and the active and archive flags are copied.
        for (BranchIDNameDTO branchIDNameDTO : branchIDNameDTOList) {
            Branch branch = new Branch();
            branch.setId(branchIDNameDTO.getBranchId());
            branch.setName(branchIDNameDTO.getBranchName());
            branch.setCompanyId(branchIDNameDTO.getCompanyId());
            branch.setActive(branchIDNameDTO.isActive());
            branch.setArchive(branchIDNameDTO.isArchive());

            branches.add(branch);
        }

        if (save) {
            String json = gson.toJson(user);
            sp.edit().putString("user", json).apply();

            setIsMultiBranch(isMultipleBranches);
        }
    }

    public Company getCompany() {
        if (company == null) {
            String json = sp.getString("company", null);
            if (json != null)
                company = gson.fromJson(json, Company.class);
        }

        return company;
    }

    /**
     * A null company is written as JSON null, which getCompany parses back to null.
     */
    public void setCompany(@Nullable Company company) {
        this.company = company;
        String json = gson.toJson(company);
        sp.edit().putString("company", json).apply();
    }

    /**
     * setUser never sets this field, so it stays null until a branch has been saved.
     */
    public Branch getBranch() {
        if (branch == null) {
            String json = sp.getString("branch", null);
            if (json != null)
                branch = gson.fromJson(json, Branch.class);
        }

        return branch;
    }

    /**
     * set the current branch
     * If it is multi branch, the matching entry in the branch list is replaced
     * and the branch is saved only when it is at position 0
     *
     * @param branch Branch
     */
    public void setBranch(@Nullable Branch branch) {
        if (branch == null)
            return;

        // Needs branches filled by setUser or getUser first. Example: ids [4, 9]: a branch with id
        // 4 replaces entry 0 and is saved; id 9 replaces entry 1 only; an unknown id changes
        // nothing.
        if (getIsMultiBranch()) {
            for (int i = 0; i < branches.size(); i++) {
                if (branches.get(i).getId().equals(branch.getId())) {
                    if (i == 0)
                        saveBranch(branch);

                    branches.set(i, branch);
                    break;
                }
            }
        } else
            saveBranch(branch);
    }

    private void saveBranch(Branch branch) {
        this.branch = branch;
        String json = gson.toJson(branch);
        sp.edit().putString("branch", json).apply();
    }

    public List<Branch> getBranches() {
        return branches;
    }

    /**
     * Read from the store each call; false until a user has been saved, and again after clear.
     */
    public boolean getIsMultiBranch() {
        return sp.getBoolean("isMultiBranch", false);
    }

    private void setIsMultiBranch(boolean isMultiBranch) {
        sp.edit().putBoolean("isMultiBranch", isMultiBranch).apply();
    }

    public Integer getUserId() {
        if (userId == null)
            getUser();

        return userId;
    }

    public Integer getCompanyId() {
        if (companyId == null)
            getUser();

        return companyId;
    }

    /**
     * Loads through getUser like the other id getters but unboxes to int.
     */
    public int getBranchId() {
        if (branchId == null)
            getUser();

        return branchId;
    }

    public String getToken() {
        if (token == null)
            token = sp.getString("token", null);

        return token;
    }

    /**
     * Passing null to putString removes the key.
     */
    public void setToken(String token) {
        this.token = token;
        sp.edit().putString("token", token).apply();
    }

    public String getInactiveServiceMessage() {
        return sp.getString("serviceMessage", null);
    }

    public void setInactiveServiceMessage(String message) {
        sp.edit().putString("serviceMessage", message).apply();
    }

    public void setMenuLanguages(List<String> langCodes) {
        String joined = TextUtils.join(",", langCodes);
        sp.edit().putString("menuLanguages", joined).apply();
    }

    /**
     * Splits the comma-joined string written by setMenuLanguages. Before any were saved it reads
     * as the empty string, as an empty list is saved, giving [""].
     */
    public ArrayList<String> getMenuLanguages() {
        String joined = sp.getString("menuLanguages", "");
        // Arrays.asList is fixed-size, so it is copied into an ArrayList the caller can change.
        // Example: "en,de" gives [en, de].
        return new ArrayList<>(Arrays.asList(joined.split(",")));
    }

    /**
     * Defaults are 0 for the first language and 1 for the second.
     */
    public void setReceiptLang1(int index) {
        sp.edit().putInt("receiptLanguage1", index).apply();
    }

    public int getReceiptLang1() {
        return sp.getInt("receiptLanguage1", 0);
    }

    public void setReceiptLang2(int index) {
        sp.edit().putInt("receiptLanguage2", index).apply();
    }

    public int getReceiptLang2() {
        return sp.getInt("receiptLanguage2", 1);
    }

    public void setIsReceiptLanguage2Checked(boolean check) {
        sp.edit().putBoolean("receiptLanguage2Checked", check).apply();
    }

    public boolean getIsReceiptLanguage2Checked() {
        return sp.getBoolean("receiptLanguage2Checked", false);
    }

    /**
     * Clear all preferences
     */
    public void clear() {
        // Clear preferences
        sp.edit().clear().apply();

        // Clear objects
        user = null;
        // All cached fields reset so the lazy getters read the emptied store; the receipt font
        // store and languageCountry survive.
        locale = null;
        token = null;
        branch = null;
        branches = null;
        company = null;
        userId = null;
        branchId = null;
        companyId = null;
    }

    public void setSmallFontSize(float fontSize) {
        receiptPrefs.edit().putFloat("smallFontSize", fontSize).apply();
    }

    public void setMediumFontSize(float fontSize) {
        receiptPrefs.edit().putFloat("mediumFontSize", fontSize).apply();
    }

    public void setBigFontSize(float fontSize) {
        receiptPrefs.edit().putFloat("bigFontSize", fontSize).apply();
    }

    /**
     * Defaults 20, 26 and 30 apply to small, medium and big until saved.
     */
    public float getSmallFontSize() {
        return receiptPrefs.getFloat("smallFontSize", 20f);
    }

    public float getMediumFontSize() {
        return receiptPrefs.getFloat("mediumFontSize", 26f);
    }

    public float getBigFontSize() {
        return receiptPrefs.getFloat("bigFontSize", 30f);
    }

    /**
     * Empties only the receipt store, so the font getters return 20, 26 and 30 again.
     */
    public void resetFontSettings() {
        receiptPrefs.edit().clear().apply();
    }
}
