/*
 * Subscribes once to five quest event types and routes each one into handle with an event name and
 * any extra JSON fields. handle reads the live config on every event, so changed flags take effect
 * without subscribing again. For an event that is allowed, handle runs the command template
 * through runCommand and then, if external HTTP is allowed and a webhook URL is set, adds the
 * common player and quest fields and passes the JSON to postWebhook. The command and the webhook
 * are independent: a failed command does not stop the webhook.
 */
package org.braretec.questory.integration;

import com.google.gson.JsonObject;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.braretec.questory.api.events.QuestCompletedEvent;
import org.braretec.questory.api.events.QuestEventBus;
import org.braretec.questory.api.events.QuestProgressEvent;
import org.braretec.questory.api.events.QuestStartedEvent;
import org.braretec.questory.api.events.QuestUnlockedEvent;
import org.braretec.questory.api.events.RewardClaimedEvent;
import org.braretec.questory.config.QuestoryConfig;
import org.braretec.questory.quest.Quest;

/**
 * Forwards quest events to the configured server commands and webhook. In commands, {player},
 * {uuid}, {quest} and {title} are replaced by the player's name and UUID and the quest's id and
 * title.
 */
public final class ScriptIntegration {
    /**
     * Guards init so that repeated calls do not subscribe the listeners twice, which would run
     * every command and webhook twice.
     */
    private static boolean initialized = false;
    /**
     * Created by the first webhook, with that call's timeout as its connect timeout. Later values
     * of scriptHttpTimeoutMs still set each request's timeout, but not the connect timeout.
     */
    private static HttpClient httpClient;

    private ScriptIntegration() {
    }

    public static void init() {
        if (initialized) return;
        initialized = true;

        QuestEventBus.subscribe(QuestUnlockedEvent.class, e -> handle("unlock", e.getPlayer(), e.getQuest(), new JsonObject()));
        QuestEventBus.subscribe(QuestStartedEvent.class, e -> handle("started", e.getPlayer(), e.getQuest(), new JsonObject()));
        // Progress events put the requirement type and the old and new values into the webhook
        // payload only; command templates cannot use them.
        QuestEventBus.subscribe(QuestProgressEvent.class, e -> {
            JsonObject extra = new JsonObject();
            extra.addProperty("requirement", e.getRequirement().getType());
            extra.addProperty("oldValue", e.getOldValue());
            extra.addProperty("newValue", e.getNewValue());
            handle("progress", e.getPlayer(), e.getQuest(), extra);
        });
        QuestEventBus.subscribe(QuestCompletedEvent.class, e -> {
            JsonObject extra = new JsonObject();
            extra.addProperty("completionTime", e.getCompletionTime());
            handle("completed", e.getPlayer(), e.getQuest(), extra);
        });
        QuestEventBus.subscribe(RewardClaimedEvent.class, e -> handle("reward_claimed", e.getPlayer(), e.getQuest(), new JsonObject()));
        System.out.println("[Questory] Script integration listening to quest events");
    }

    private static void handle(String event, class_3222 player, Quest quest, JsonObject payload) {
        QuestoryConfig cfg = QuestoryConfig.getInstance();
        if (!cfg.scriptIntegrationEnabled) return;

        boolean emit;
        String command;
        // Maps the event name to its emit flag and command template. Any name not listed, which
        // here is only reward_claimed, takes the default branch.
        switch (event) {
            case "unlock" -> { emit = cfg.scriptEmitOnUnlock; command = cfg.scriptCommandOnUnlock; }
            case "started" -> { emit = cfg.scriptEmitOnStarted; command = cfg.scriptCommandOnStarted; }
            case "progress" -> { emit = cfg.scriptEmitOnProgress; command = cfg.scriptCommandOnProgress; }
            case "completed" -> { emit = cfg.scriptEmitOnCompleted; command = cfg.scriptCommandOnComplete; }
            default -> { emit = cfg.scriptEmitOnRewardClaimed; command = cfg.scriptCommandOnRewardClaimed; }
        }
        // A disabled event sends neither the command nor the webhook, even when both are
        // configured.
        if (!emit) return;

        if (command != null && !command.isBlank()) {
            runCommand(player, quest, command);
        }

        if (cfg.scriptAllowExternalHttp && cfg.scriptWebhookUrl != null && !cfg.scriptWebhookUrl.isBlank()) {
            // The common fields are added to the object that already holds the event's extra
            // fields. A completed event, for example, posts completionTime plus event, player,
            // playerUuid, questId, questTitle and timestamp.
            payload.addProperty("event", event);
            payload.addProperty("player", player.method_5477().getString());
            payload.addProperty("playerUuid", player.method_5667().toString());
            payload.addProperty("questId", quest.getId());
            payload.addProperty("questTitle", quest.getTitle());
            payload.addProperty("timestamp", System.currentTimeMillis());
            postWebhook(cfg.scriptWebhookUrl.trim(), payload.toString(), cfg.scriptHttpTimeoutMs);
        }
    }

    /**
     * Runs as the server's own command source, on the thread that posted the event (the server
     * thread).
     */
    private static void runCommand(class_3222 player, Quest quest, String template) {
        // Placeholders are replaced literally and in this order. For example, "give {player}
        // diamond" for a player named Alex becomes "give Alex diamond".
        String command = template
            .replace("{player}", player.method_5477().getString())
            .replace("{uuid}", player.method_5667().toString())
            .replace("{quest}", quest.getId())
            .replace("{title}", quest.getTitle());
        try {
            MinecraftServer server = player.method_5682();
            server.method_3734().method_44252(server.method_3739(), command);
        } catch (Throwable t) {
            // Any Throwable from dispatching the command is logged together with the expanded
            // command and then swallowed, so the event listener returns normally.
            System.err.println("[Questory] Script command failed (" + command + "): " + t.getMessage());
        }
    }

    /**
     * Sent asynchronously; the server thread never waits for the answer.
     */
    private static void postWebhook(String url, String body, int timeoutMs) {
        try {
            // A zero or negative timeout is raised to 1 ms, because the HTTP client rejects
            // timeouts that are not positive.
            Duration timeout = Duration.ofMillis(Math.max(1, timeoutMs));
            if (httpClient == null) {
                httpClient = HttpClient.newBuilder().connectTimeout(timeout).build();
            }
            HttpRequest request = HttpRequest.newBuilder(URI.create(url))
                .timeout(timeout)
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body))
                .build();
            // The response body is discarded. Only transport errors and status codes of 300 or
            // more are logged, so a 204 passes silently while a 302 is reported.
            httpClient.sendAsync(request, HttpResponse.BodyHandlers.discarding())
                .whenComplete((response, error) -> {
                    if (error != null) {
                        System.err.println("[Questory] Webhook to " + url + " failed: " + error);
                    } else if (response.statusCode() >= 300) {
                        System.err.println("[Questory] Webhook to " + url + " answered HTTP " + response.statusCode());
                    }
                });
        } catch (Exception e) {
            // Catches failures that happen before sending, such as a URL that URI.create rejects.
            System.err.println("[Questory] Webhook to " + url + " failed: " + e.getMessage());
        }
    }
}
