/*
 * Sends rule-set requests to the Rule service for the logged-in user. Domain objects are first
 * turned into binary carriers through getBinaryObject, using the logged-in user's
 * isFacadeAbleToHandleDescriptorVersions flag. Passing a null rule set to setActiveRuleSet sends a
 * deactivateRules request instead.
 */
package com.telderen.osmc.webservice;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.WebService.Listener;
import com.telderen.osmc.WebService.Parameter;
import com.telderen.osmc.WebService.ServiceCallbackID;
import com.telderen.osmc.WebService.ServiceID;
import com.jalnoren.osmc.webservice.rule.RuleSetRef;
import com.jalnoren.osmc.webservice.rule.RulesUser;

import static com.telderen.osmc.WebService.AddRequest;

public class RuleService 
{
	public static void getAllRuleSets(Listener listener, RulesUser rulesUser)
	{
		// A null rulesUser is replaced by a fresh one carrying only the logged-in user's ID, so
		// callers may pass null to query their own rule sets.
		if (rulesUser == null)
		{
			rulesUser = new RulesUser();
			rulesUser.setUserId(LocalUser.getLoggedInUser().getSymphoniaUserId());
		}

		RulesUser.Binary rulesUserCarrier = (RulesUser.Binary) rulesUser.getBinaryObject(LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(), 0);

		Parameter[] parameters = null;
		parameters = new Parameter[] {
				new Parameter("user", rulesUserCarrier)
		};
		// Passes false as the last argument of AddRequest, unlike the write operations in this
		// class, which pass true.
		AddRequest(ServiceCallbackID.GetAllRuleSets, ServiceID.Rule, "getAllRuleSets", parameters, listener, true, null, "RetrievingAllRuleSets", 0x3FFF, true, false);
	}

	/**
	 * Reached only through setActiveRuleSet with a null reference. The user carrier is built the
	 * same way as in getAllRuleSets.
	 */
	private static void deactivateRules(Listener listener)
	{
		RulesUser rulesUser = new RulesUser();
		rulesUser.setUserId(LocalUser.getLoggedInUser().getSymphoniaUserId());
		RulesUser.Binary rulesUserCarrier = (RulesUser.Binary) rulesUser.getBinaryObject(LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(), 0);

		Parameter[] parameters = null;
		parameters = new Parameter[] {
				new Parameter("user", rulesUserCarrier)
		};
		AddRequest(ServiceCallbackID.DeactivateRules, ServiceID.Rule, "deactivateRules", parameters, listener, true, null, "DeactivatingRules", 0x7FFF, true, true);
	}

	public static void setActiveRuleSet(Listener listener, RuleSetRef ruleSetRef)
	{
		// A null reference selects deactivation; otherwise both the user and the rule set are
		// converted and sent together.
		if (ruleSetRef == null)
			deactivateRules(listener);
		else
		{
			RuleSetRef.Binary ruleSetCarrier = (RuleSetRef.Binary) ruleSetRef.getBinaryObject(LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(), 0);

			RulesUser rulesUser = new RulesUser();
			rulesUser.setUserId(LocalUser.getLoggedInUser().getSymphoniaUserId());
			RulesUser.Binary rulesUserCarrier = (RulesUser.Binary) rulesUser.getBinaryObject(LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(), 0);

			Parameter[] parameters = null;
			parameters = new Parameter[] {
					new Parameter("user", rulesUserCarrier),
					new Parameter("ruleSet", ruleSetCarrier)
			};
			// The original RuleSetRef, not its binary carrier, is passed as the state argument.
			AddRequest(ServiceCallbackID.SetActiveRuleSet, ServiceID.Rule, "setActiveRuleSet", parameters, listener, true, ruleSetRef, "SettingActiveRuleSet", 0x7FFF, true, true);
		}
	}
}
