/*
 * Registers the /questory team command tree with Brigadier and runs each subcommand against the
 * TeamManager and PendingRewardManager singletons. Each handler gets the executing player from the
 * command source and checks state through TeamManager queries. The handlers that change state then
 * call one TeamManager method and report the outcome as a §-coloured chat line, also telling
 * teammates or the target where relevant. Handlers return 1 on success and 0 on any refused case,
 * which Brigadier returns as the command result.
 */
package org.braretec.questory.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.braretec.questory.config.QuestoryConfig;
import org.braretec.questory.team.PendingRewardManager;
import org.braretec.questory.team.QuestTeam;
import org.braretec.questory.team.TeamManager;

public class TeamCommands {

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // StringArgumentType.string() accepts one word or a quoted phrase, so a team name with
        // spaces must be quoted. Player arguments go through class_2186, and the resolved
        // class_3222 is handed straight to the handler.
        dispatcher.register(class_2170.method_9247("questory")
            .then(class_2170.method_9247("team")
                .then(class_2170.method_9247("create")
                    .then(class_2170.method_9244("name", StringArgumentType.string())
                        .executes(ctx -> createTeam(ctx, StringArgumentType.getString(ctx, "name")))))
                .then(class_2170.method_9247("invite")
                    .then(class_2170.method_9244("player", class_2186.method_9305())
                        .executes(ctx -> invitePlayer(ctx, class_2186.method_9315(ctx, "player")))))
                .then(class_2170.method_9247("accept")
                    .executes(TeamCommands::acceptInvite))
                .then(class_2170.method_9247("decline")
                    .executes(TeamCommands::declineInvite))
                .then(class_2170.method_9247("leave")
                    .executes(TeamCommands::leaveTeam))
                .then(class_2170.method_9247("kick")
                    .then(class_2170.method_9244("player", class_2186.method_9305())
                        .executes(ctx -> kickPlayer(ctx, class_2186.method_9315(ctx, "player")))))
                .then(class_2170.method_9247("info")
                    .executes(TeamCommands::showTeamInfo))
                .then(class_2170.method_9247("list")
                    .executes(TeamCommands::listTeams))
                .then(class_2170.method_9247("rewards")
                    .executes(TeamCommands::checkPendingRewards))));
    }

    /**
     * Checks run in order: the teamSystemEnabled flag, existing membership, then
     * TeamManager.createTeam. A null team from the manager is reported with one combined
     * disabled-or-failed message.
     */
    private static int createTeam(CommandContext<class_2168> ctx, String name) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();
        QuestoryConfig cfg = QuestoryConfig.getInstance();

        if (!cfg.teamSystemEnabled) {
            player.method_43496(class_2561.method_43470("§c[Questory] Team system is disabled"));
            return 0;
        }

        if (TeamManager.getInstance().getPlayerTeamId(player.method_5667()) != null) {
            player.method_43496(class_2561.method_43470("§c[Questory] You are already in a team! Use /questory team leave first."));
            return 0;
        }

        QuestTeam team = TeamManager.getInstance().createTeam(name, player.method_5667());
        if (team == null) {
            player.method_43496(class_2561.method_43470("§c[Questory] Team creation is disabled or failed"));
            return 0;
        }

        player.method_43496(class_2561.method_43470("§a[Questory] Team '" + name + "' created successfully!"));
        return 1;
    }

    private static int invitePlayer(CommandContext<class_2168> ctx, class_3222 target) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();

        UUID teamId = TeamManager.getInstance().getPlayerTeamId(player.method_5667());
        if (teamId == null) {
            player.method_43496(class_2561.method_43470("§c[Questory] You are not in a team"));
            return 0;
        }

        // Only the owner may invite, and that check is made here. Kicking instead leaves the
        // ownership check to TeamManager.kickPlayer.
        if (!TeamManager.getInstance().isTeamOwner(player.method_5667(), teamId)) {
            player.method_43496(class_2561.method_43470("§c[Questory] Only the team owner can invite players"));
            return 0;
        }

        // A false result from invitePlayer covers every refusal by the manager, and the message
        // only suggests one likely cause. The target is pointed at accept, which takes just one
        // pending invite.
        if (TeamManager.getInstance().invitePlayer(teamId, target.method_5667())) {
            player.method_43496(class_2561.method_43470("§a[Questory] Invited " + target.method_5477().getString() + " to your team"));
            target.method_43496(class_2561.method_43470("§e[Questory] You have been invited to join a team! Use /questory team accept"));
            return 1;
        } else {
            player.method_43496(class_2561.method_43470("§c[Questory] Failed to invite player (already in a team?)"));
            return 0;
        }
    }

    private static int acceptInvite(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();

        // The returned set is used without a null check; an empty set means there is nothing to
        // accept.
        Set<UUID> invites = TeamManager.getInstance().getPendingInvites(player.method_5667());
        if (invites.isEmpty()) {
            player.method_43496(class_2561.method_43470("§c[Questory] You have no pending team invites"));
            return 0;
        }

        // With several invites pending, only the one the set's iterator yields first is accepted.
        // Which team that is depends on the set's iteration order, and the command takes no
        // argument to pick one.
        UUID teamId = invites.iterator().next();
        if (TeamManager.getInstance().acceptInvite(player.method_5667(), teamId)) {
            String teamName = TeamManager.getInstance().getTeamName(teamId);
            player.method_43496(class_2561.method_43470("§a[Questory] You joined the team: " + teamName));

            // The joiner is skipped, and members whose lookup returns null are passed over without
            // a message.
            for (UUID memberId : TeamManager.getInstance().getTeamMembers(teamId)) {
                if (!memberId.equals(player.method_5667())) {
                    class_3222 member = player.method_5682().method_3760().method_14602(memberId);
                    if (member != null) {
                        member.method_43496(class_2561.method_43470("§e[Questory] " + player.method_5477().getString() + " joined the team!"));
                    }
                }
            }
            return 1;
        } else {
            player.method_43496(class_2561.method_43470("§c[Questory] Failed to join team (team full?)"));
            return 0;
        }
    }

    private static int declineInvite(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();

        Set<UUID> invites = TeamManager.getInstance().getPendingInvites(player.method_5667());
        if (invites.isEmpty()) {
            player.method_43496(class_2561.method_43470("§c[Questory] You have no pending team invites"));
            return 0;
        }

        // Declines the same first-iterated invite that accept would take, leaving any others
        // pending. A false declineInvite returns 0 without telling the player.
        UUID teamId = invites.iterator().next();
        if (TeamManager.getInstance().declineInvite(player.method_5667(), teamId)) {
            player.method_43496(class_2561.method_43470("§a[Questory] Declined team invite"));
            return 1;
        }
        return 0;
    }

    private static int leaveTeam(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();

        UUID teamId = TeamManager.getInstance().getPlayerTeamId(player.method_5667());
        if (teamId == null) {
            player.method_43496(class_2561.method_43470("§c[Questory] You are not in a team"));
            return 0;
        }

        // The team name is read while the player is still a member, before leaveTeam runs.
        String teamName = TeamManager.getInstance().getTeamName(teamId);
        if (TeamManager.getInstance().leaveTeam(player.method_5667())) {
            player.method_43496(class_2561.method_43470("§a[Questory] You left the team: " + teamName));

            // Members are listed after the leave, so the notice goes to whoever TeamManager still
            // counts in the team and is online.
            for (UUID memberId : TeamManager.getInstance().getTeamMembers(teamId)) {
                class_3222 member = player.method_5682().method_3760().method_14602(memberId);
                if (member != null) {
                    member.method_43496(class_2561.method_43470("§e[Questory] " + player.method_5477().getString() + " left the team"));
                }
            }
            return 1;
        }
        // A false leaveTeam returns 0 with no message to the player.
        return 0;
    }

    private static int kickPlayer(CommandContext<class_2168> ctx, class_3222 target) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();

        UUID teamId = TeamManager.getInstance().getPlayerTeamId(player.method_5667());
        if (teamId == null) {
            player.method_43496(class_2561.method_43470("§c[Questory] You are not in a team"));
            return 0;
        }

        // The kicker's id is passed so the manager decides both ownership and the target's
        // membership. Any refusal produces the same generic message.
        if (TeamManager.getInstance().kickPlayer(teamId, target.method_5667(), player.method_5667())) {
            player.method_43496(class_2561.method_43470("§a[Questory] Kicked " + target.method_5477().getString() + " from the team"));
            target.method_43496(class_2561.method_43470("§c[Questory] You were kicked from the team"));
            return 1;
        } else {
            player.method_43496(class_2561.method_43470("§c[Questory] Failed to kick player (not owner or player not in team?)"));
            return 0;
        }
    }

    private static int showTeamInfo(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();

        UUID teamId = TeamManager.getInstance().getPlayerTeamId(player.method_5667());
        if (teamId == null) {
            player.method_43496(class_2561.method_43470("§c[Questory] You are not in a team"));
            return 0;
        }

        String teamName = TeamManager.getInstance().getTeamName(teamId);
        Set<UUID> members = TeamManager.getInstance().getTeamMembers(teamId);
        boolean isOwner = TeamManager.getInstance().isTeamOwner(player.method_5667(), teamId);

        player.method_43496(class_2561.method_43470("§6=== Team Info ==="));
        player.method_43496(class_2561.method_43470("§eName: §f" + teamName));
        player.method_43496(class_2561.method_43470("§eMembers: §f" + members.size()));
        player.method_43496(class_2561.method_43470("§eYour Role: §f" + (isOwner ? "Owner" : "Member")));
        player.method_43496(class_2561.method_43470("§eMembers:"));

        // A null player lookup marks a member Offline and shows the raw UUID in place of a name. A
        // separate isTeamOwner call per member decides the [Owner] tag, e.g. "  - <name> Online
        // [Owner]".
        for (UUID memberId : members) {
            class_3222 member = player.method_5682().method_3760().method_14602(memberId);
            String status = member != null ? "§aOnline" : "§7Offline";
            String name = member != null ? member.method_5477().getString() : memberId.toString();
            boolean memberIsOwner = TeamManager.getInstance().isTeamOwner(memberId, teamId);
            player.method_43496(class_2561.method_43470("  §f- " + name + " " + status + (memberIsOwner ? " §6[Owner]" : "")));
        }

        return 1;
    }

    private static int listTeams(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();

        Collection<QuestTeam> teams = TeamManager.getInstance().getAllTeams();
        // An empty list returns 0 even though the message is only informational.
        if (teams.isEmpty()) {
            player.method_43496(class_2561.method_43470("§e[Questory] No teams exist yet"));
            return 0;
        }

        player.method_43496(class_2561.method_43470("§6=== All Teams ==="));
        for (QuestTeam team : teams) {
            // Each line uses the QuestTeam's own name and member count rather than TeamManager
            // lookups by id.
            player.method_43496(class_2561.method_43470("§f- " + team.getTeamName() + " §7(" + team.getMemberCount() + " members)"));
        }

        return 1;
    }

    private static int checkPendingRewards(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();
        QuestoryConfig cfg = QuestoryConfig.getInstance();

        if (!cfg.teamSystemEnabled) {
            player.method_43496(class_2561.method_43470("§c[Questory] Team system is disabled"));
            return 0;
        }

        PendingRewardManager pendingMgr = PendingRewardManager.getInstance();
        // Only the count is read and reported; this handler neither grants nor clears any reward.
        int count = pendingMgr.getPendingRewardCount(player.method_5667());

        if (count > 0) {
            player.method_43496(class_2561.method_43470("§e[Questory] You have §f" + count + " §epending team rewards"));
            player.method_43496(class_2561.method_43470("§7They will be automatically granted on your next login"));
        } else {
            player.method_43496(class_2561.method_43470("§a[Questory] You have no pending team rewards"));
        }

        return 1;
    }
}
