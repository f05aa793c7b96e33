/*
 * Holds the stock screen's data as LiveData and fills it from the core services. Each find method
 * passes the matching MutableLiveData's setValue as the service callback, so a result replaces the
 * value behind onMenus, onMenu or onOptionGroups and reaches their observers. Only the latest
 * value of each stream is kept.
 */
package com.norlarex.orderconfirmation.ui.stock;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selnenix.core.model.Branch;
import com.selnenix.core.model.Company;
import com.selnenix.core.model.Menu;
import com.selnenix.core.model.OptionGroup;
import com.selnenix.core.service.MenuService;
import com.selnenix.core.service.OptionGroupService;

import java.util.List;

public class StockViewModel extends ViewModel {

    private final MutableLiveData<List<Branch>> branches = new MutableLiveData<>();
    private final MutableLiveData<Menu> menu = new MutableLiveData<>();
    private final MutableLiveData<List<Menu>> menus = new MutableLiveData<>();
    private final MutableLiveData<List<OptionGroup>> optionGroups = new MutableLiveData<>();

    public Company company;

    public LiveData<Menu> onMenu() {
        return menu;
    }

    public LiveData<List<Menu>> onMenus() {
        return menus;
    }

    public LiveData<List<OptionGroup>> onOptionGroups() {
        return optionGroups;
    }

    /**
     * Requests the menu with its allergy, day-time, tag, ingredient and nutrition details; the
     * fragment builds its category list from this result.
     */
    public void findMenuById(int menuId) {
        MenuService.findMenuByID(menu::setValue,
                menuId, "allergies,productdaytimes,producttags,ingredients,nutritions", 0, null);
    }

    public void findOptionGroupsByMenuID(int menuId) {
        OptionGroupService.findOptionGroupsByMenuID(optionGroups::setValue,
                menuId, "PRODUCT_OPTIONGROUP", null);
    }

    /**
     * The result drives the fragment's menu spinner.
     */
    public void findMenus(int branchId, int companyId) {
        MenuService.findMenus(menus::setValue,
                0, 100, companyId, branchId, "all");
    }
}
